package pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.h5.H5Launcher;
import com.android.ttcjpaysdk.base.h5.xbridge.CJPayXBridgeRegistry;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** Opens a pay web page as the host does (the SDK started, the host listening) for the bridge tests. */
final class PayPages {
    private PayPages() {
    }

    static CJPayH5Activity open(String url, Events host) {
        Application app = RuntimeEnvironment.getApplication();
        TTCJPayUtils.getInstance().setContext(app).init();
        CJPayCallBackCenter.getInstance().setObserver(host);
        H5Launcher.openPage(app, "0", url, new CJPayBaseConfig());
        Intent opened = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CJPayH5Activity.class, opened).setup().get();
    }

    /** The page's XBridge as the page calls it; the last answer (a late one too) stays in answer. */
    static final class XBridge {
        private final WebView webView;
        Map<String, Object> answer;

        XBridge(WebView webView) {
            this.webView = webView;
        }

        Map<String, Object> call(String name, JSONObject params) {
            answer = null;
            CJPayXBridgeRegistry.call(webView, name, params, data -> answer = data);
            ShadowLooper.idleMainLooper();
            return answer;
        }
    }
}
