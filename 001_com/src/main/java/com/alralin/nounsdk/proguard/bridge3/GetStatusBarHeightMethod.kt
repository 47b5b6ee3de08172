/*
 * Handles luckycatGetStatusBarHeight by reading the status bar height for the context held by
 * LuckyCatConfigManager and returning it under status_bar_height. No parameters are read, and any
 * exception is reported through onFailure with code 0.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.ImmersedStatusBarHelper
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

public class GetStatusBarHeightMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatGetStatusBarHeight"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")
        val ret = mutableMapOf<String, Any>()
        try {
            val ctx = LuckyCatConfigManager.getInstance().context
            // The value is whatever ImmersedStatusBarHelper returns for this context with false
            // passed through; no conversion is done here.
            ret["status_bar_height"] = ImmersedStatusBarHelper.getStatusBarHeight(ctx, false)
            onSuccess(callback, ret, "success")
        } catch (e: Throwable) {
            onFailure(callback, 0, e.message ?: "")
        }
    }
}
