package com.android.ttcjpaysdk.base.h5.xbridge

import android.app.Activity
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
import org.json.JSONObject
import java.util.WeakHashMap

/**
 * The pay pages' XBridge methods ("ttcjpay.*" with @XBridgeMethod): one instance of each per pay
 * web view, given the page as their context, reachable from the page through
 * window.cjpayXBridge.call(name, paramsJson, callbackId). Each answer goes back to the page's
 * callback id as {code, msg, data}.
 */
object CJPayXBridgeRegistry {
    const val JS_OBJECT = "cjpayXBridge"
    private const val NAMESPACE = "cjpay"

    private const val PACKAGE = "com.android.ttcjpaysdk.base.h5.xbridge.bridge."

    /**
     * The method classes by name, grouped by purpose, as the @XBridgeMethod index lists them; a
     * class this build does not carry is skipped.
     */
    private val METHOD_CLASSES = listOf(
        "TTPayBridge", "SignAlipayBridge", "AuthAlipayMethod", "CloseCallbackMethod",
        "FaceVerificationMethod", "FacePlusMethod", "OcrBridge", "BioPaymentShowStateMethod",
        "SwitchBioPaymentStateMethod", "GetPhoneInfoBridge",
        "IsAppInstalledMethod", "OpenAppBySchemeBridge", "SendDeviceInfoBridge", "GetSettingsBridge",
        "GoSettingsBridge", "AbTestMethod", "VipInfoBridge",
        "ChooseMediaMethod", "UploadMediaBridge",
        "EncryptMethod", "AlogMethod"
    )

    @JvmField
    val METHODS: List<Class<out XBridgeMethod>> = METHOD_CLASSES.mapNotNull { name ->
        try {
            Class.forName(PACKAGE + name).asSubclass(XBridgeMethod::class.java)
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    private val bridges = WeakHashMap<WebView, Map<String, XBridgeMethod>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun attach(activity: Activity, webView: WebView) {
        val factory = XContextProviderFactory()
        factory.registerWeakHolder(Context::class.java, activity)
        factory.registerWeakHolder(Activity::class.java, activity)
        factory.registerWeakHolder(WebView::class.java, webView)
        val byName = HashMap<String, XBridgeMethod>()
        for (clazz in METHODS) {
            val method = clazz.getDeclaredConstructor().newInstance()
            (method as? XCoreBridgeMethod)?.setProviderFactory(factory)
            byName[method.name] = method
            XBridge.registerMethod(clazz, method.name, XBridgePlatformType.WEB, NAMESPACE)
        }
        bridges[webView] = byName
        webView.addJavascriptInterface(PageInterface(webView), JS_OBJECT)
    }

    @JvmStatic
    fun release(webView: WebView) {
        bridges.remove(webView)
        webView.removeJavascriptInterface(JS_OBJECT)
    }

    /**
     * Runs [name] of the bridge on [webView] with [params]; the answer goes to [callback]. A name
     * the page has no method for answers code 0 with "method not found".
     */
    @JvmStatic
    fun call(webView: WebView, name: String, params: JSONObject, callback: XBridgeMethod.Callback) {
        val method = bridges[webView]?.get(name)
        if (method == null) {
            callback.invoke(mutableMapOf("code" to 0, "msg" to "method not found", "data" to emptyMap<String, Any>()))
            return
        }
        method.handle(XReadableJSONUtils.jsonToXReadableMap(params), callback, XBridgePlatformType.WEB)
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
                        val script = "window.JSBridge && window.JSBridge._handleMessageFromApp({__msg_type:'callback'," +
                                "__callback_id:" + JSONObject.quote(callbackId ?: "") + ",__params:" +
                                JSONObject(data as Map<*, *>) + "})"
                        webView.evaluateJavascript(script, null)
                    }
                })
            }
        }
    }
}
