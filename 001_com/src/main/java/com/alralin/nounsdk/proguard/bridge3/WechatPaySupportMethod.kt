/*
 * Reports WeChat availability to the page: with a host Context it returns whether WeChat is
 * installed, the login type from WxAuthManager and a fixed open SDK version string; without a
 * Context the call fails with code 0.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthManager
import com.bytedance.ug.sdk.luckycat.utils.Logger

class WechatPaySupportMethod : XCoreBridgeMethod() {
    override fun getName(): String = "isWechatPaySupport"
    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("WXAuth", "${this.name} called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
        if (context != null) {
            val resJson = mutableMapOf<String, Any>()
            // WxAuthManager.obtain is called once for each field, and the two answers are read
            // separately.
            resJson["isSupport"] = WxAuthManager.obtain(context).isWxInstalled()
            resJson["wechat_type"] = WxAuthManager.obtain(context).getLoginType()
            resJson["openSdkVersion"] = "com.tencent.mm.opensdk:wechat-sdk-android:6.8.0"
            onSuccess(callback, resJson, "success")
        } else {
            onFailure(callback, 0, "context not provided in host")
        }
    }
}
