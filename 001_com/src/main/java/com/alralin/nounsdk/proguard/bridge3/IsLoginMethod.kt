/*
 * Bridge method that answers is_login from LuckyCatConfigManager. It needs no host context, reads
 * no parameters and always succeeds.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * Whether the user is signed in to the task center.
 */
class IsLoginMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatIsLogin"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "${getName()} called with params $params")
        // isLogin is read at each call, so the page sees the state as it is at that moment.
        onSuccess(callback, mutableMapOf<String, Any>("is_login" to LuckyCatConfigManager.getInstance().isLogin), "success")
    }
}
