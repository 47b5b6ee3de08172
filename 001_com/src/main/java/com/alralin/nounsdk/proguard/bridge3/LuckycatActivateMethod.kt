/*
 * Exposes a JS bridge call named luckycatActivate, which reads a scene string and an integer
 * status from the call parameters and passes both to the shared LuckyCatConfigManager's activate
 * method.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

class LuckycatActivateMethod : XCoreBridgeMethod() {
    override fun getName() = "luckycatActivate"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")
        val scene = params.getString("scene")
        val status = params.getInt("status")
        LuckyCatConfigManager.getInstance().activate(scene, status)
        // Success is reported with an empty map once activate returns, so the page gets no result
        // data back.
        onSuccess(callback, mutableMapOf<String, Any>(), "success")
    }
}
