package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.h5.H5Launcher;
import com.android.ttcjpaysdk.base.h5.xbridge.CJPayXBridgeRegistry;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * The pay page's field encryption (ttcjpay.encrypt through EncryptUtil and its encryptor) and A/B
 * read (ttcjpay.abTest through the experiment settings), called from the pay web view's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCryptoBridgeTest {
    private WebView webView;
    private Map<String, Object> answer;
    private Events host;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        TTCJPayUtils.getInstance().setContext(app).init();
        host = new Events();
        CJPayCallBackCenter.getInstance().setObserver(host);
        H5Launcher.openPage(app, "0", "https://pay.example/bind", new CJPayBaseConfig());
        Intent opened = shadowOf(app).getNextStartedActivity();
        webView = Robolectric.buildActivity(CJPayH5Activity.class, opened).setup().get().getWebView();
    }

    private Map<String, Object> call(String name, JSONObject params) {
        answer = null;
        CJPayXBridgeRegistry.call(webView, name, params, data -> answer = data);
        ShadowLooper.idleMainLooper();
        return answer;
    }

    @Test
    public void encryptWithoutTheNativeCipherAnswersNothingAndReportsTheFailure() throws Exception {
        assertNull(call("ttcjpay.encrypt", new JSONObject().put("data", "6222000011112222").put("public_key", "PK")));
        Map<String, String> error = host.last("wallet_rd_enigma_error");
        assertEquals("encrypt", error.get("enigma_type"));
        // the stand-in's "library absent" code, as the native cipher reports it
        assertEquals("-100", error.get("error_code"));
        assertEquals("x-bridge", error.get("enigma_source"));
        assertEquals("0", host.last("wallet_rd_enigma_result").get("enigma_result"));
    }

    @Test
    public void abTestAnswersTheValueTheSettingsServerGave() throws Exception {
        start.Hosts.point(RuntimeEnvironment.getApplication());
        CJPayBaseConfig.deviceId = "dev-1";
        CJPayBaseConfig.appId = "1128";
        CJPaySettingsManager.getInstance().fetchSettings("test");
        Waits.until(() -> host.last("wallet_rd_settings_common_fetch") != null);

        Map<String, Object> result = call("ttcjpay.abTest",
                new JSONObject().put("ab_setting_key", "cjpay_ab_new_cashier").put("isExposure", "0"));
        JSONObject data = (JSONObject) ((Map<?, ?>) result.get("data")).get("data");
        assertEquals("1", data.getString("ab_setting_value"));
    }
}
