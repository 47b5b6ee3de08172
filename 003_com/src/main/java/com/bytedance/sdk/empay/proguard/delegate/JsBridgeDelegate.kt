/*
 * Installs a WebViewClient that intercepts bridge URLs, turns each one into a call on
 * JsBridgeRegistry, and posts the result back into the page as JavaScript. Other navigations and
 * page-finished events are forwarded to the client passed in. delegateMessage reads the name,
 * callback id and params from the query string, and wraps the WebView in a BridgeCallback.
 * Dispatch and error answers are left to the registry. A single instance is exposed through the
 * companion.
 */
package com.bytedance.sdk.empay.proguard.delegate

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.sdk.empay.proguard.bridge.BridgeResult
import com.bytedance.sdk.empay.proguard.bridge.JsBridgeRegistry
import com.bytedance.sdk.empay.proguard.callback.BridgeCallback
import org.json.JSONObject

/**
 * Carries the page's bridge calls. A page calls by loading
 * "cjpaybridge://dispatch_message/?name=<bridge name>&params=<JSON>&callback_id=<id>"; the answer
 * goes back through the page's "window.ttcjpayBridge._handleMessageFromApp".
 */
class JsBridgeDelegate private constructor() {

    /** Puts a client on [webView] that takes the bridge URLs and hands every other one to [client]. */
    fun delegateWebView(webView: WebView, client: WebViewClient?, lifecycle: Lifecycle?) {
        // Replaces any client already set on the view. Only the two overridden callbacks reach the
        // wrapped client; other WebViewClient events get the default behaviour.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                if (shouldHandleUrl(url)) {
                    // A false answer from delegateMessage is returned as is, which tells the
                    // WebView to load the URL itself.
                    return delegateMessage(view, url, lifecycle)
                }
                // Without a wrapped client, false lets the WebView load the URL normally.
                return client?.shouldOverrideUrlLoading(view, request) ?: false
            }

            override fun onPageFinished(view: WebView, url: String?) {
                client?.onPageFinished(view, url)
            }
        }
    }

    fun wrapWebView(webView: WebView): WebView = webView

    fun shouldHandleUrl(url: String): Boolean = url.startsWith(SCHEME)

    /** Dispatches the call in [url]; true when a bridge method took it. */
    fun delegateMessage(webView: WebView, url: String, lifecycle: Lifecycle?): Boolean {
        if (!shouldHandleUrl(url)) {
            return false
        }
        val uri = Uri.parse(url)
        // A bridge URL without a name returns false, and no answer is sent to the page.
        val name = uri.getQueryParameter("name") ?: return false
        val callbackId = uri.getQueryParameter("callback_id") ?: ""
        // Missing params become "{}", and malformed JSON is replaced by an empty object instead of
        // refusing the call, so the method runs with its defaults.
        val params = try {
            JSONObject(uri.getQueryParameter("params") ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        val callback = object : BridgeCallback {
            override fun onBridgeResult(result: BridgeResult) {
                // The page receives {"__callback_id": id, "__params": {code, msg, data}}, with an
                // absent callback_id sent as "". Putting the JSONObject into the template writes
                // its JSON text, which the script reads as an object literal.
                val message = JSONObject().put("__callback_id", callbackId).put("__params", result.toJson())
                // post runs evaluateJavascript on the view's UI thread whichever thread the bridge
                // method answers from. The window.ttcjpayBridge guard makes the script do nothing
                // on pages without the bridge.
                webView.post {
                    webView.evaluateJavascript("window.ttcjpayBridge && window.ttcjpayBridge._handleMessageFromApp($message)", null)
                }
            }

            // Null when the view's context is not an Activity, for example an application context
            // or a wrapped context.
            override fun getActivity(): android.app.Activity? = webView.context as? android.app.Activity
        }
        return JsBridgeRegistry.instance.call(webView, name, params, callback)
    }

    companion object {
        const val SCHEME = "cjpaybridge://dispatch_message/"

        @JvmStatic
        val instance: JsBridgeDelegate = JsBridgeDelegate()
    }
}
