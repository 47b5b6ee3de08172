/*
 * Answers the page's question of whether Alipay can be used: with a host Context, isSupport is
 * true only when the Alipay app is installed and the Alipay SDK is available; without a Context
 * the call fails with code 0.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.alipay.AlipayAuthManager
import com.alralin.nounsdk.proguard.alipay.AlipayInstallChecker

class AlipaySupportMethod : XCoreBridgeMethod() {
    override fun getName(): String = "isAliPaySupport"
    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("isAliPaySupport", "${this.name} called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
        if (context != null) {
            val resJson = mutableMapOf<String, Any>()
            // && short-circuits, so the SDK check runs only when the app is installed.
            resJson["isSupport"] =
                AlipayInstallChecker.isInstalled(context) && AlipayAuthManager.isAlipaySdkAvailable()
            onSuccess(callback, resJson, "success")
        } else {
            onFailure(callback, 0, "context not provided in host")
        }
    }
}
