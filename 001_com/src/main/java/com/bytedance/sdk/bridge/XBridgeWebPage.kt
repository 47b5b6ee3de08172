package com.bytedance.sdk.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridge
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * The web-view side shared by the app's XBridge hosts (the reward pages' and the pay pages'): what
 * each web view carries ([T], e.g. its method table), the page's entry
 * window.<jsObject>.call(name, paramsJson, callbackId), and the answer sent back to the page's
 * callback id as {code, msg, data}. Each host keeps its own instance under its own JS object name.
 */
class XBridgeWebPage<T>(private val jsObject: String) {
    private val pages = WeakHashMap<WebView, T>()

    /**
     * Keeps [entry] for [webView] and lets its page call [dispatch] (on the main thread) by name.
     */
    fun attach(webView: WebView, entry: T, dispatch: (WebView, String, JSONObject, XBridgeMethod.Callback) -> Unit) {
        pages[webView] = entry
        webView.addJavascriptInterface(PageInterface(webView, dispatch), jsObject)
    }

    fun release(webView: WebView) {
        pages.remove(webView)
        webView.removeJavascriptInterface(jsObject)
    }

    operator fun get(webView: WebView): T? = pages[webView]

    private class PageInterface(
        webView: WebView,
        private val dispatch: (WebView, String, JSONObject, XBridgeMethod.Callback) -> Unit
    ) {
        private val webViewRef = WeakReference(webView)

        @JavascriptInterface
        fun call(name: String, paramsJson: String?, callbackId: String?) {
            mainHandler.post {
                val webView = webViewRef.get() ?: return@post
                val params = try {
                    JSONObject(paramsJson ?: "{}")
                } catch (e: Exception) {
                    JSONObject()
                }
                dispatch(webView, name, params, object : XBridgeMethod.Callback {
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

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * One instance of each method class by its name, each given [factory] as its context
         * provider and registered with XBridge; a class that cannot be made goes to [onError] and
         * is skipped.
         */
        @JvmStatic
        fun createMethods(
            classes: Collection<Class<out XBridgeMethod>>,
            factory: XContextProviderFactory,
            platform: XBridgePlatformType,
            namespace: String,
            onError: (Class<out XBridgeMethod>, Throwable) -> Unit
        ): Map<String, XBridgeMethod> {
            val byName = HashMap<String, XBridgeMethod>()
            for (clazz in classes) {
                val method = try {
                    clazz.getDeclaredConstructor().newInstance()
                } catch (t: Throwable) {
                    onError(clazz, t)
                    continue
                }
                (method as? XCoreBridgeMethod)?.setProviderFactory(factory)
                byName[method.name] = method
                XBridge.registerMethod(clazz, method.name, platform, namespace)
            }
            return byName
        }

        /** The answer to a name the page has no method for. */
        @JvmStatic
        fun answerNotFound(callback: XBridgeMethod.Callback) {
            callback.invoke(mutableMapOf("code" to 0, "msg" to "method not found", "data" to emptyMap<String, Any>()))
        }
    }
}
