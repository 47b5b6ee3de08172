/*
 * Checks the JS bridge DPBridge.inject puts on a DPWebView. A getVersion call is answered on its
 * callback id without ever reaching the listener. Any other call goes to the listener, and the
 * listener's reply is sent back on the caller's id.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.bridge.DPBridge;
import com.bytedance.sdk.dp.core.business.web.bridge.IBridgeListener;
import com.bytedance.sdk.dp.core.business.web.bridge.Java2jsMsg;
import com.bytedance.sdk.dp.core.business.web.bridge.Js2JavaMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The JS bridge of the article and comment pages. */
@RunWith(RobolectricTestRunner.class)
public class DpBridgeTest {

    @Test
    public void thePageIsAnsweredOnItsCallbackIdAndOtherCallsGoToThePage() {
        DPWebView webView = new DPWebView(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        // A one-element array lets the anonymous listener reach the bridge, which is only assigned
        // once setListener returns.
        final DPBridge[] bridge = new DPBridge[1];
        bridge[0] = DPBridge.inject(webView).setListener(new IBridgeListener() {
            @Override
            public void onJsInvoke(String method, Js2JavaMsg msg) {
                calls.add(method + " " + msg.params.optInt("height"));
                // The reply reuses the callback id of the incoming message, which is how cb2 turns
                // up in the evaluated script later.
                Java2jsMsg.create().putParam("ok", true).setCallbackId(msg.callbackId).send(bridge[0]);
            }
        });

        bridge[0].invokeMethod("{\"__msg_type\":\"call\",\"func\":\"getVersion\",\"__callback_id\":\"cb1\",\"params\":{}}");
        // Idling the main looper runs what the bridge posted there, so the reply has been
        // evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"__callback_id\":\"cb1\"") && answer.contains("\"version\""));
        assertTrue(calls.isEmpty());

        // The height 640 in params is read by the listener with optInt and recorded as
        // "syncTotalHeight 640".
        bridge[0].invokeMethod("{\"__msg_type\":\"call\",\"func\":\"syncTotalHeight\",\"__callback_id\":\"cb2\",\"params\":{\"height\":640}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[syncTotalHeight 640]", calls.toString());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"__callback_id\":\"cb2\""));
    }
}
