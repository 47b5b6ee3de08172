/*
 * Opens an H5 pay page through PayPages with an Events host, then sends it bridge messages as the
 * page's script would. Each message is a URL on JsBridgeDelegate's scheme with a name, an optional
 * callback_id and URL-encoded params, passed to delegateMessage. Answers come back as JavaScript
 * evaluated on the WebView, which lastAnswer unwraps into the callback's params. Side effects are
 * read from the activity, the WebView shadow, started intents and the host's recorded events and
 * results. Messages without a callback_id are used where only the side effect matters, and each
 * test covers one group of calls.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.WebView;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.h5.CJPayChooseMediaCallBackActivity;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.bytedance.sdk.empay.proguard.delegate.JsBridgeDelegate;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * An H5 pay page opened through the launcher gets the "ttcjpay.*" bridge;
 * one call per purpose group goes from the page's message to the handler and back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {
    /**
     * Created fresh for each test in openPage; every helper and assertion works on this page, its
     * WebView and this host.
     */
    private CJPayH5Activity page;
    private WebView webView;
    /**
     * Receives the SDK's events and pay results, read through names, last and results.
     */
    private Events host;

    @Before
    public void openPage() {
        host = new Events();
        page = PayPages.open("https://pay.example/cashdesk", host);
        webView = page.getWebView();
        // Confirms the launcher loaded the given URL in the page's WebView before any message is
        // sent.
        assertEquals("https://pay.example/cashdesk", shadowOf(webView).getLastLoadedUrl());
    }

    /** Sends one bridge message as the page does and returns the answer the page got. */
    private JSONObject call(String name, JSONObject params) throws Exception {
        // The params JSON is URL-encoded so its quotes and braces survive in the query string;
        // callback_id is fixed at 7, which lastAnswer checks.
        String url = JsBridgeDelegate.SCHEME + "?name=" + name + "&callback_id=7&params=" + Uri.encode(params.toString());
        JsBridgeDelegate.getInstance().delegateMessage(webView, url, null);
        return lastAnswer();
    }

    /**
     * Idles the main looper so a posted answer runs, then reads the last script the WebView
     * evaluated. The JSON starts 22 characters after the start of "_handleMessageFromApp(", the
     * length of that prefix, and ends one character short of the end, which drops the closing
     * parenthesis: "..._handleMessageFromApp({...})" gives "{...}". Only the last script is kept,
     * so an earlier answer is lost once another script runs.
     */
    private JSONObject lastAnswer() throws Exception {
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        JSONObject msg = new JSONObject(js.substring(js.indexOf("_handleMessageFromApp(") + 22, js.length() - 1));
        assertEquals("7", msg.getString("__callback_id"));
        return msg.getJSONObject("__params");
    }

    @Test
    public void payGroupRunsTheWalletPaymentAndHandsTheOrderResultToTheHost() throws Exception {
        // Here params.data is itself a JSON string, so the inner object is escaped twice: once for
        // Java and once inside the outer JSON.
        String url = JsBridgeDelegate.SCHEME + "?name=ttcjpay.pay&callback_id=7&params="
                + Uri.encode("{\"data\":\"{\\\"pay_type\\\":2,\\\"pay_info\\\":\\\"biz=1\\\"}\"}");
        JsBridgeDelegate.getInstance().delegateMessage(webView, url, null);
        // The pay call answers asynchronously, so the test waits until some JavaScript has been
        // evaluated rather than idling once.
        Waits.until(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        JSONObject answer = lastAnswer();
        // In this environment the wallet run ends with code 2 and status 6001; the same 6001
        // reaches the host as error_code in the next test.
        assertEquals(2, answer.getInt("code"));
        assertEquals("6001", answer.getJSONObject("data").getString("status"));

        // notifyOrderResult passes the page's data to the host: the first recorded result has code
        // 0 from that data and service "pay" in its callback info.
        call("ttcjpay.notifyOrderResult", new JSONObject().put("service", "pay").put("data", "{\"code\":0}"));
        assertEquals(0, host.results.get(0).getCode());
        assertEquals("pay", host.results.get(0).getCallBackInfo().get("service"));
    }

    /** The wallet's pay events reach the host through the pay-result callback. */
    @Test
    public void walletPayEventsReachTheHost() throws Exception {
        String url = JsBridgeDelegate.SCHEME + "?name=ttcjpay.pay&callback_id=7&params="
                + Uri.encode("{\"data\":\"{\\\"pay_type\\\":2,\\\"pay_info\\\":\\\"biz=2\\\"}\"}");
        JsBridgeDelegate.getInstance().delegateMessage(webView, url, null);
        // The wait is on the host's event names because the callback event only arrives once the
        // pay has finished.
        Waits.until(() -> host.names.contains("wallet_pay_callback"));
        assertEquals("6001", host.last("wallet_pay_callback").get("error_code"));
        assertEquals("alipay", host.last("wallet_pay_by_sdk").get("method"));
    }

    @Test
    public void pageGroupSetsTitleBlocksBackAndCloses() throws Exception {
        // setTitle answers code 0 and sets the activity title to the given text.
        assertEquals(0, call("ttcjpay.setTitle", new JSONObject().put("title", "收银台")).getInt("code"));
        assertEquals("收银台", page.getTitle());
        // With no callback_id, no answer is awaited; after blockNativeBack a back press leaves the
        // page open, while close finishes it.
        JsBridgeDelegate.getInstance().delegateMessage(webView, JsBridgeDelegate.SCHEME + "?name=ttcjpay.blockNativeBack", null);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        JsBridgeDelegate.getInstance().delegateMessage(webView, JsBridgeDelegate.SCHEME + "?name=ttcjpay.close&params={}", null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void deviceGroupAnswersFromTheDevice() throws Exception {
        // An open_url whose scheme no installed app handles answers result 0.
        JSONObject installed = call("ttcjpay.isAppInstalled", new JSONObject().put("open_url", "nosuchapp://open"));
        assertEquals(0, installed.getJSONObject("data").getInt("result"));
        // the page's field is enciphered and the cipher gives it back
        JSONObject sealed = call("ttcjpay.encrypt", new JSONObject().put("data", "6222")).getJSONObject("data");
        // The sealed value goes back unchanged to decrypt, which must return the original digits.
        JSONObject opened = call("ttcjpay.decrypt", new JSONObject().put("data", sealed.getString("data")));
        assertEquals("6222", opened.getJSONObject("data").getString("data"));
        // disallow 1 sets FLAG_SECURE on the page window, which is checked by masking the window's
        // flags.
        JsBridgeDelegate.getInstance().delegateMessage(webView,
                JsBridgeDelegate.SCHEME + "?name=ttcjpay.disallowCapture&params=" + Uri.encode("{\"disallow\":1}"), null);
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void identityAndFileGroupsAnswerWhatTheyCanDo() throws Exception {
        // the face check runs as the newer bridge runs it: the host has no face check, so it answers its code
        JSONObject face = call("ttcjpay.faceVerification", new JSONObject().put("scene", "pay"));
        // The face result is read from data.data, two levels down.
        assertEquals(-1, face.getJSONObject("data").getJSONObject("data").getInt("code"));
        // OCR needs a module the program does not carry: the answer says so
        JSONObject ocr = call("ttcjpay.ocr", new JSONObject().put("type", "card"));
        assertEquals(1, ocr.getInt("code"));
        assertEquals("the OCR module is absent", ocr.getString("msg"));
        // supportFile answers support 0 under data.
        assertEquals(0, call("ttcjpay.supportFile", new JSONObject()).getJSONObject("data").getInt("support"));
    }

    /** The wallet and cash desk calls run their jobs: the second wallet's sign, the cards, recharge and withdraw pages, the chat-app H5 pay. */
    @Test
    public void walletAndCashDeskCallsRunTheirJobs() throws Exception {
        // The sign call answers asynchronously, so the test waits for evaluated JavaScript before
        // reading the answer.
        JsBridgeDelegate.getInstance().delegateMessage(webView, JsBridgeDelegate.SCHEME + "?name=ttcjpay.signAlipay&callback_id=7&params="
                + Uri.encode("{\"sign_params\":\"biz=sign\"}"), null);
        Waits.until(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        // the wallet's app leaves it unsigned: the user backed out (2, its status 6001)
        JSONObject signed = lastAnswer().getJSONObject("data");
        assertEquals(2, signed.getInt("code"));
        assertTrue(signed.getString("msg").contains("6001"));

        // the pay settings say which merchant's wallet pages are H5 pages
        start.Hosts.point(RuntimeEnvironment.getApplication());
        // The settings fetch sends this device id; the wait below ends when the host has seen the
        // settings fetch event, and only then are the three page calls made.
        CJPayBaseConfig.deviceId = "dev-3";
        CJPaySettingsManager.getInstance().fetchSettings("test");
        Waits.until(() -> host.last("wallet_rd_settings_common_fetch") != null);
        // Each pair is a bridge method suffix and the path its H5 page must open on.
        String[][] pages = {{"goMyBankCard", "/usercenter/cards"}, {"goRecharge", "/cashdesk/balance_recharge"}, {"goWithdraw", "/cashdesk_withdraw"}};
        for (String[] p : pages) {
            // params is a JSON string naming the merchant and the app; each call answers code 0
            // and starts a new H5 activity, read from the page's shadow.
            assertEquals(0, call("ttcjpay." + p[0], new JSONObject()
                    .put("params", "{\"merchant_id\":\"M100\",\"app_id\":\"800\"}")).getInt("code"));
            Intent opened = shadowOf(page).getNextStartedActivity();
            assertEquals(CJPayH5Activity.class.getName(), opened.getComponent().getClassName());
            // the page's url (on the path the pay pages are written for) and host info name the merchant and its app the page gave
            String url = opened.getStringExtra(CJPayH5Activity.EXTRA_URL);
            assertEquals(p[1], Uri.parse(url).getPath());
            // The trailing & in each check makes the whole value match, so a longer value that
            // merely starts with the same digits would fail.
            assertTrue(url, url.contains("app_id=800&") && url.contains("merchant_id=M100&"));
            JSONObject hostInfo = new JSONObject(opened.getStringExtra(CJPayH5Activity.EXTRA_HOST_INFO));
            assertEquals("M100", hostInfo.getString("merchant_id"));
            assertEquals("800", hostInfo.getString("app_id"));
        }

        String wxPage = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1";
        // The chat-app H5 pay loads the given URL in the same WebView and sends the referer as its
        // Referer header.
        assertEquals(0, call("ttcjpay.requestWXH5Payment", new JSONObject().put("url", wxPage).put("referer", "https://m.example")).getInt("code"));
        assertEquals(wxPage, shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://m.example", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
    }

    /** The older page bridge (BridgeModule): title, swipe, the page's shown and hidden answers, close. */
    @Test
    public void olderPageBridgeSetsTitleAndSwipeAnswersVisibilityAndCloses() throws Exception {
        // Old-bridge names have no ttcjpay. prefix; setTitle still sets the activity title.
        JsBridgeDelegate.getInstance().delegateMessage(webView, JsBridgeDelegate.SCHEME + "?name=setTitle&params="
                + Uri.encode("{\"title\":\"账单\"}"), null);
        assertEquals("账单", page.getTitle());
        JsBridgeDelegate.getInstance().delegateMessage(webView, JsBridgeDelegate.SCHEME + "?name=setSwipeDisabled", null);
        // setSwipeDisabled and setSwipeEnabled flip the drag-back flag on the page's bridge
        // handler.
        assertTrue(page.getJsbHandler().isDragBackDisabled());
        JsBridgeDelegate.getInstance().delegateMessage(webView, JsBridgeDelegate.SCHEME + "?name=setSwipeEnabled", null);
        assertFalse(page.getJsbHandler().isDragBackDisabled());

        // shown now: answered at once; asking to hear when hidden is answered when the page goes to the back
        assertEquals(0, call("onPageVisible", new JSONObject()).getInt("code"));
        // The hidden subscription uses callback id 8 so its answer can be told apart from the
        // visible answer's 7; idling alone must not produce it.
        JsBridgeDelegate.getInstance().delegateMessage(webView, JsBridgeDelegate.SCHEME + "?name=onPageInvisible&callback_id=8", null);
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(webView).getLastEvaluatedJavascript().contains("\"8\""));
        // Pausing the activity counts as going to the back, and only after it is the answer for 8
        // evaluated.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"__callback_id\":\"8\""));

        JsBridgeDelegate.getInstance().delegateMessage(webView, JsBridgeDelegate.SCHEME + "?name=close", null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void fileGroupPicksAPhotoThroughTheMediaPage() throws Exception {
        // chooseMedia with source_type album starts the media page; building that page with the
        // started intent makes it ask for a pick.
        JsBridgeDelegate.getInstance().delegateMessage(webView, JsBridgeDelegate.SCHEME + "?name=ttcjpay.chooseMedia&callback_id=7&params="
                + Uri.encode("{\"source_type\":\"album\"}"), null);
        Intent mediaPage = shadowOf(page).getNextStartedActivity();
        CJPayChooseMediaCallBackActivity media = Robolectric.buildActivity(CJPayChooseMediaCallBackActivity.class, mediaPage).setup().get();
        Intent pick = shadowOf(media).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Handing back a content URI as the pick result makes the media page answer the bridge
        // with that URI as file_path and then finish.
        shadowOf(media).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", lastAnswer().getJSONObject("data").getString("file_path"));
        assertTrue(media.isFinishing());
    }

    @Test
    public void logGroupSendsThePageEventToTheHost() throws Exception {
        // The event's params travel as a JSON string inside the message; the host receives them as
        // fields of the named event.
        JsBridgeDelegate.getInstance().delegateMessage(webView, JsBridgeDelegate.SCHEME + "?name=ttcjpay.sendLog&params="
                + Uri.encode("{\"event\":\"wallet_h5_click\",\"params\":\"{\\\"button\\\":\\\"pay\\\"}\"}"), null);
        assertEquals("pay", host.last("wallet_h5_click").get("button"));
        // An unknown AB key answers an empty ab_value rather than an error code.
        assertEquals("", call("ttcjpay.abTest", new JSONObject().put("ab_setting_key", "none")).getJSONObject("data").getString("ab_value"));
    }

    @Test
    public void netGroupRequestsThroughThePayClient() throws Exception {
        // Points the hosts at the application so the request goes out through the pay network
        // client.
        start.Hosts.point(RuntimeEnvironment.getApplication());
        // The request's params are a JSON string; the answer's data holds the parsed response,
        // whose message must be "success".
        String url = JsBridgeDelegate.SCHEME + "?name=ttcjpay.request&callback_id=7&params=" + Uri.encode(new JSONObject()
                .put("url", "https://settings.example/service/settings/v3/").put("method", "GET")
                .put("params", "{\"device_id\":\"d1\",\"settings_time\":\"1765900000\"}").toString());
        JsBridgeDelegate.getInstance().delegateMessage(webView, url, null);
        Waits.until(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        JSONObject answer = lastAnswer();
        assertEquals(0, answer.getInt("code"));
        assertEquals("success", answer.getJSONObject("data").getJSONObject("response").getString("message"));
    }

    @Test
    public void unknownNameGetsNoHandler() throws Exception {
        // A name with no registered handler answers code -2.
        assertEquals(-2, call("ttcjpay.noSuchMethod", new JSONObject()).getInt("code"));
    }
}
