/*
 * Bridge method that lets the web page switch the auto-unlock consume setting. It reads a boolean
 * "state" from the call's "data" map and stores it in LocalSettings before answering with an empty
 * success map.
 */
package com.alralin.nounsdk.proguard.bridge5

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.alralin.nounsdk.proguard.config.LocalSettings

class DramaDetailAutoConsumeMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "nounDramaDetailAutoConsume"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        val data = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        // A missing data map and a missing state key both fail with code 0. A state that cannot be
        // read as a boolean is stored as false by optBoolean.
        if (data?.has("state") != true) {
            onFailure(callback, 0, "data empty")
            return
        }

        LocalSettings.isAutoUnlockConsume = data.optBoolean("state")
        onSuccess(callback, mutableMapOf<String, Any>(), "success")
    }
}
