package com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge

import android.content.Context
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.sdk.bridge.XBridgeWebPage
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONObject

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

    private val page = XBridgeWebPage<Bridge>(JS_OBJECT)

    fun attachBridge(
        context: Context,
        webView: WebView,
        methods: Set<Class<out XBridgeMethod>>,
        events: Set<String>,
        factory: XContextProviderFactory
    ) {
        factory.registerWeakHolder(Context::class.java, context)
        factory.registerWeakHolder(WebView::class.java, webView)
        val byName = XBridgeWebPage.createMethods(methods, factory, XBridgePlatformType.ALL, "DEFAULT") { clazz, t ->
            Logger.e(TAG, "cannot create ${clazz.name}", t)
        }
        page.attach(webView, Bridge(byName, events), this::call)
    }

    fun release(webView: WebView) {
        page.release(webView)
    }

    fun isEventRegistered(webView: WebView, event: String): Boolean =
        page[webView]?.events?.contains(event) == true

    /**
     * Runs the method [name] of the bridge on [webView] with [params] on the main thread; the
     * answer goes to [callback]. An unknown method answers code 0 with "method not found".
     */
    fun call(webView: WebView, name: String, params: JSONObject, callback: XBridgeMethod.Callback) {
        val method = page[webView]?.methods?.get(name)
        if (method == null) {
            XBridgeWebPage.answerNotFound(callback)
            return
        }
        try {
            method.handle(XReadableJSONUtils.jsonToXReadableMap(params), callback, XBridgePlatformType.WEB)
        } catch (t: Throwable) {
            Logger.e(TAG, "$name failed", t)
            callback.invoke(mutableMapOf("code" to 0, "msg" to (t.message ?: "error"), "data" to emptyMap<String, Any>()))
        }
    }
}
