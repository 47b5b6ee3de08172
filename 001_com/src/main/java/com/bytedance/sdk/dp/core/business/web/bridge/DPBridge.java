package com.bytedance.sdk.dp.core.business.web.bridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

import java.util.Map;

/**
 * The bridge between a page's script and the SDK. The page calls
 * {@code ToutiaoJSBridge.invokeMethod(json)} with {"__msg_type":"call","func","__callback_id",
 * "params"}; on the main thread the bridge answers "getVersion", "getUserInfo" and
 * "commentRequestParams" itself (the last two only to a page of the news site), hands every other
 * call to its listener, and answers "commentUpdateStatus" once the listener has it. Answers go back
 * through {@code ToutiaoJSBridge._handleMessageFromToutiao}.
 */
public class DPBridge implements IJsBridge {
    private static final String TAG = "DPBridge";
    static final String JS_OBJECT = "ToutiaoJSBridge";
    private static final String VERSION = "1.0.0";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebView mWebView;
    private IBridgeListener mListener;

    private DPBridge(WebView webView) {
        mWebView = webView;
    }

    public static DPBridge inject(WebView webView) {
        DPBridge bridge = new DPBridge(webView);
        if (webView != null) {
            webView.addJavascriptInterface(bridge, JS_OBJECT);
        }
        return bridge;
    }

    public DPBridge setListener(IBridgeListener listener) {
        mListener = listener;
        return this;
    }

    @JavascriptInterface
    public void invokeMethod(String json) {
        JSONObject obj = JSON.build(json);
        if (obj == null) {
            return;
        }
        final Js2JavaMsg msg = new Js2JavaMsg();
        msg.type = JSON.getString(obj, "__msg_type");
        msg.func = JSON.getString(obj, "func");
        msg.callbackId = JSON.getString(obj, "__callback_id");
        msg.params = JSON.getJsonObject(obj, "params");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handle(msg);
            }
        });
    }

    void handle(Js2JavaMsg msg) {
        if (msg.func == null) {
            return;
        }
        if (IFunc.IVK_VERSION.equals(msg.func)) {
            Java2jsMsg.create().putParam("version", VERSION).setCallbackId(msg.callbackId).send(this);
            return;
        }
        if ((IFunc.IVK_GET_USER_INFO.equals(msg.func) || IFunc.IVK_COMMENT_REQUEST_PARAMS.equals(msg.func))
                && !isNewsPage()) {
            // the user and the signed params (token included) go only to the news site's pages
            return;
        }
        if (IFunc.IVK_GET_USER_INFO.equals(msg.func)) {
            // the SDK's user: the one its access token was issued to
            Java2jsMsg.create().putParam("user_id", TokenHelper.getInstance().getUserId())
                    .putParam("user_type", TokenHelper.getInstance().getUserType())
                    .setCallbackId(msg.callbackId).send(this);
            return;
        }
        if (IFunc.IVK_COMMENT_REQUEST_PARAMS.equals(msg.func)) {
            // what the comment page sends along with its comment requests: the signed common params
            Java2jsMsg answer = Java2jsMsg.create().setCallbackId(msg.callbackId);
            for (Map.Entry<String, String> e : FeedApi.getRequestParams(FeedReqParams.build()).entrySet()) {
                answer.putParam(e.getKey(), e.getValue());
            }
            answer.send(this);
            return;
        }
        if (mListener != null) {
            mListener.onJsInvoke(msg.func, msg);
        } else {
            LG.d(TAG, "no listener for " + msg.func);
        }
        if (IFunc.IVK_COMMENT_STATUS_CHANGE.equals(msg.func)) {
            // the page's like states are taken (a listener keeps them); the page is told so
            Java2jsMsg.create().putParam("code", 1).setCallbackId(msg.callbackId).send(this);
        }
    }

    /** Whether the web view shows a page of the news site, the host the comment pages come from. */
    private boolean isNewsPage() {
        String url = mWebView == null ? null : mWebView.getUrl();
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(ApiUrl.sNewsHost).getHost());
    }

    @Override
    public String version() {
        return VERSION;
    }

    @Override
    public void release() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JS_OBJECT);
        }
        mWebView = null;
        mListener = null;
    }

    @Override
    public void invoke(String name) {
        evaluate("javascript:" + name + "()");
    }

    @Override
    public void send(String value) {
        evaluate("javascript:" + JS_OBJECT + "._handleMessageFromToutiao(" + value + ")");
    }

    @Override
    public void on(String value) {
        JSONObject msg = new JSONObject();
        JSON.putObject(msg, "__msg_type", "event");
        JSON.putObject(msg, "__event_id", value);
        send(msg.toString());
    }

    @Override
    public void sendOn(String method, Java2jsMsg data) {
        JSONObject msg = new JSONObject();
        JSON.putObject(msg, "__msg_type", "event");
        JSON.putObject(msg, "__event_id", method);
        JSON.putObject(msg, "__params", data == null ? null : data.getParams());
        send(msg.toString());
    }

    /** Answers a call: {"__msg_type":"callback","__callback_id","__params"}. */
    void callback(String callbackId, JSONObject params) {
        JSONObject msg = new JSONObject();
        JSON.putObject(msg, "__msg_type", "callback");
        JSON.putObject(msg, "__callback_id", callbackId);
        JSON.putObject(msg, "__params", params);
        send(msg.toString());
    }

    private void evaluate(final String script) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.evaluateJavascript(script, null);
                }
            }
        });
    }
}
