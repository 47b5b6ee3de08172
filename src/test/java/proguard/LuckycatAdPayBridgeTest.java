/*
 * Calls the ad and pay-support bridge methods by name on a web view that Pages attaches, with the
 * page given to the bridge as an IViewListener. The ad test loads and then shows a reward video
 * for one ad unit, checks the code and data of each answer, and checks the last JavaScript event
 * pushed to the page. The pay test registers a handler for the "alipays" scheme in the shadow
 * package manager and checks that the support answer flips from false to true.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.Looper;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.bridge3.AlipaySupportMethod;
import com.alralin.nounsdk.proguard.bridge3.LoadRewardVideoAdMethod;
import com.alralin.nounsdk.proguard.bridge3.ShowRewardVideoAdMethod;
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory;
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.WebViewLoadType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The "luckycat*" bridge's ad and pay-support groups, called by name as the page does: a
 * task page loads a reward video and plays it, hearing each step as a page event; the Alipay
 * support check answers true only once the Alipay app is there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.started") // a sandbox of its own: the reward SDK comes up once a process
public class LuckycatAdPayBridgeTest {

    /**
     * Set by the bridge callback. It is reset before each call so that a call which never answers
     * reads as null, not as the previous answer.
     */
    private Map<String, Object> answer;

    private WebView page(Activity activity) {
        WebView webView = new WebView(activity);
        XContextProviderFactory factory = new XContextProviderFactory();
        // Registers the page view as IViewListener, which is the context these bridge methods
        // read. Page only hands back the web view.
        factory.registerWeakHolder(IViewListener.class, new Page(webView));
        return Pages.attach(activity, webView, factory,
                LoadRewardVideoAdMethod.class, ShowRewardVideoAdMethod.class, AlipaySupportMethod.class);
    }

    private Map<String, Object> call(WebView webView, String name, JSONObject params) {
        // Clears the answer left over from the previous call before the new call is made.
        answer = null;
        BridgeManager.INSTANCE.call(webView, name, params, data -> answer = data);
        // Idles the main looper so that answers posted by the bridge methods arrive before call
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> r) {
        return (Map<String, Object>) r.get("data");
    }

    @Test
    public void aPageLoadsAndPlaysATaskVideo() throws Exception {
        Application app = RewardBringUpTest.startedApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = page(activity);
        JSONObject rit = new JSONObject().put("data", new JSONObject().put("ad_rit", "rit_task"));

        Map<String, Object> loaded = call(webView, "luckycatLoadRewardVideoAd", rit);
        assertEquals(1, loaded.get("code"));
        assertTrue(data(loaded).containsKey("hit_cache"));
        // Without ad_rit the load is refused, with code 3 and error code 90012.
        Map<String, Object> noRit = call(webView, "luckycatLoadRewardVideoAd", new JSONObject().put("data", new JSONObject()));
        assertEquals(3, noRit.get("code"));
        assertEquals(90012, data(noRit).get("error_code"));

        Map<String, Object> shown = call(webView, "luckycatShowRewardVideoAd", rit);
        assertEquals(1, shown.get("code"));
        assertEquals(true, data(shown).get("is_new_version"));
        // Playing the video reports its progress through evaluated JavaScript. The last event sent
        // must be rewardAdVideoStatusChange with result_code 7, and on failure the message shows
        // the whole event.
        String event = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(event, event.contains("rewardAdVideoStatusChange") && event.contains("\"result_code\":7"));
    }

    @Test
    public void alipaySupportNeedsTheAlipayApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = page(activity);
        // With no app for the scheme installed, the check answers isSupport false.
        assertEquals(false, data(call(webView, "isAliPaySupport", new JSONObject())).get("isSupport"));

        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.Entry");
        // Adds an activity in the package the check looks for, with a VIEW filter in the default
        // category for the "alipays" scheme. That is enough for the same call to answer true.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        assertEquals(true, data(call(webView, "isAliPaySupport", new JSONObject())).get("isSupport"));
    }

    /** The task page as the bridge methods see it: only its web view. */
    private static class Page implements IViewListener {
        private final WebView webView;

        Page(WebView webView) {
            this.webView = webView;
        }

        @Override public WebView getWebview() { return webView; }
        /**
         * The remaining IViewListener callbacks do nothing, and both intercept checks answer
         * false, so the bridge methods under test see no page-state side effects.
         */
        @Override public void loadUrl(WebViewLoadType loadReason) { }
        @Override public void updatePageState(boolean show, long time) { }
        @Override public void updateProgress(WebView view, int progress) { }
        @Override public void showErrorView(WebView view, int errorCode) { }
        @Override public void onWebViewPageStarted(WebView view, String url) { }
        @Override public void onWebViewPageFinished(WebView view, String url) { }
        @Override public void onWebviewHtmlFinished(WebView view) { }
        @Override public void dismissLoading(String reason) { }
        @Override public boolean interceptClose() { return false; }
        @Override public boolean onBackPressIntercept() { return false; }
        @Override public void recoveryWebView() { }
    }
}
