package com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridge
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONObject
import java.util.WeakHashMap

/**
 * Attaches the reward bridge to a web view: one instance of each method class, given the page's
 * context provider, reachable from the page by name through window.luckycatBridge.call(name,
 * paramsJson, callbackId). Each answer goes back to the page's callback id as {code, msg, data}.
 */
object BridgeManager {
    private const val TAG = "BridgeManager"
    const val JS_OBJECT = "luckycatBridge"

    private class Bridge(
        val methods: Map<String, XBridgeMethod>,
        val events: Set<String>
    )

    private val bridges = WeakHashMap<WebView, Bridge>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun attachBridge(
        context: Context,
        webView: WebView,
        methods: Set<Class<out XBridgeMethod>>,
        events: Set<String>,
        factory: XContextProviderFactory
    ) {
        factory.registerWeakHolder(Context::class.java, context)
        factory.registerWeakHolder(WebView::class.java, webView)
        val byName = HashMap<String, XBridgeMethod>()
        for (clazz in methods) {
            val method = try {
                clazz.getDeclaredConstructor().newInstance()
            } catch (t: Throwable) {
                Logger.e(TAG, "cannot create ${clazz.name}", t)
                continue
            }
            (method as? XCoreBridgeMethod)?.setProviderFactory(factory)
            byName[method.name] = method
            XBridge.registerMethod(clazz, method.name, XBridgePlatformType.ALL, "DEFAULT")
        }
        bridges[webView] = Bridge(byName, events)
        webView.addJavascriptInterface(PageInterface(webView), JS_OBJECT)
    }

    fun release(webView: WebView) {
        bridges.remove(webView)
        webView.removeJavascriptInterface(JS_OBJECT)
    }

    fun isEventRegistered(webView: WebView, event: String): Boolean =
        bridges[webView]?.events?.contains(event) == true

    /**
     * Runs the method [name] of the bridge on [webView] with [params] on the main thread; the
     * answer goes to [callback]. An unknown method answers code 0 with "method not found".
     */
    fun call(webView: WebView, name: String, params: JSONObject, callback: XBridgeMethod.Callback) {
        val method = bridges[webView]?.methods?.get(name)
        if (method == null) {
            callback.invoke(mutableMapOf("code" to 0, "msg" to "method not found", "data" to emptyMap<String, Any>()))
            return
        }
        try {
            method.handle(XReadableJSONUtils.jsonToXReadableMap(params), callback, XBridgePlatformType.WEB)
        } catch (t: Throwable) {
            Logger.e(TAG, "$name failed", t)
            callback.invoke(mutableMapOf("code" to 0, "msg" to (t.message ?: "error"), "data" to emptyMap<String, Any>()))
        }
    }

    private class PageInterface(webView: WebView) {
        private val webViewRef = java.lang.ref.WeakReference(webView)

        @JavascriptInterface
        fun call(name: String, paramsJson: String?, callbackId: String?) {
            mainHandler.post {
                val webView = webViewRef.get() ?: return@post
                val params = try {
                    JSONObject(paramsJson ?: "{}")
                } catch (e: Exception) {
                    JSONObject()
                }
                call(webView, name, params, object : XBridgeMethod.Callback {
                    override fun invoke(data: MutableMap<String, Any>) {
                        val result = JSONObject(data as Map<*, *>)
                        val script = "window.JSBridge && window.JSBridge._handleMessageFromApp({__msg_type:'callback'," +
                                "__callback_id:" + JSONObject.quote(callbackId ?: "") + ",__params:" + result + "})"
                        webView.evaluateJavascript(script, null)
                    }
                })
            }
        }
    }
}
