// Stand-in for the web bridge runtime (outside code): sends a named event to the page of a web
// view by running the page's event hook with the payload.
package com.bytedance.sdk.bytebridge.web.conduct;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

public class JsBridge {

    public static void sendEvent(String event, JSONObject data, WebView webView) {
        sendEvent(event, data, webView, null);
    }

    public static void sendEvent(final String event, final JSONObject data, final WebView webView,
                                 final IJsLoadUrlResult result) {
        if (webView == null || event == null) {
            if (result != null) {
                result.loadUrlResult(0, "webview is null");
            }
            return;
        }
        final String script = "window.JSBridge && window.JSBridge._handleMessageFromApp && "
                + "window.JSBridge._handleMessageFromApp({__msg_type:'event',__event_id:" + JSONObject.quote(event)
                + ",__params:" + (data == null ? "{}" : data.toString()) + "})";
        Runnable run = new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (result != null) {
                            result.loadUrlResult(1, value == null ? "" : value);
                        }
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
