package com.android.ttcjpaysdk.base.h5.xbridge

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.sdk.bridge.XBridgeWebPage
import org.json.JSONObject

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

    private val page = XBridgeWebPage<Map<String, XBridgeMethod>>(JS_OBJECT)

    @JvmStatic
    fun attach(activity: Activity, webView: WebView) {
        val factory = XContextProviderFactory()
        factory.registerWeakHolder(Context::class.java, activity)
        factory.registerWeakHolder(Activity::class.java, activity)
        factory.registerWeakHolder(WebView::class.java, webView)
        val byName = XBridgeWebPage.createMethods(METHODS, factory, XBridgePlatformType.WEB, NAMESPACE) { _, t -> throw t }
        page.attach(webView, byName, this::call)
    }

    @JvmStatic
    fun release(webView: WebView) {
        page.release(webView)
    }

    /**
     * Runs [name] of the bridge on [webView] with [params]; the answer goes to [callback]. A name
     * the page has no method for answers code 0 with "method not found".
     */
    @JvmStatic
    fun call(webView: WebView, name: String, params: JSONObject, callback: XBridgeMethod.Callback) {
        val method = page[webView]?.get(name)
        if (method == null) {
            XBridgeWebPage.answerNotFound(callback)
            return
        }
        method.handle(XReadableJSONUtils.jsonToXReadableMap(params), callback, XBridgePlatformType.WEB)
    }
}
