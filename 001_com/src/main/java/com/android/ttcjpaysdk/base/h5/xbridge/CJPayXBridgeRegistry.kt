package com.android.ttcjpaysdk.base.h5.xbridge

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.AbTestMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.AlogMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.AuthAlipayMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.BioPaymentShowStateMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.ChooseMediaMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CloseCallbackMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.EncryptMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.FacePlusMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.FaceVerificationMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.GetPhoneInfoBridge
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.GetSettingsBridge
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.GoSettingsBridge
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.IsAppInstalledMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.OcrBridge
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.OpenAppBySchemeBridge
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.SendDeviceInfoBridge
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.SignAlipayBridge
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.SwitchBioPaymentStateMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.TTPayBridge
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.UploadMediaBridge
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.VipInfoBridge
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

    /** The method classes, grouped by purpose, as the @XBridgeMethod index lists them. */
    @JvmField
    val METHODS: List<Class<out XBridgeMethod>> = listOf(
        TTPayBridge::class.java, SignAlipayBridge::class.java, AuthAlipayMethod::class.java,
        CloseCallbackMethod::class.java, FaceVerificationMethod::class.java, FacePlusMethod::class.java,
        OcrBridge::class.java, BioPaymentShowStateMethod::class.java, SwitchBioPaymentStateMethod::class.java,
        GetPhoneInfoBridge::class.java,
        IsAppInstalledMethod::class.java, OpenAppBySchemeBridge::class.java, SendDeviceInfoBridge::class.java,
        GetSettingsBridge::class.java, GoSettingsBridge::class.java, AbTestMethod::class.java, VipInfoBridge::class.java,
        ChooseMediaMethod::class.java, UploadMediaBridge::class.java,
        EncryptMethod::class.java, AlogMethod::class.java
    )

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
