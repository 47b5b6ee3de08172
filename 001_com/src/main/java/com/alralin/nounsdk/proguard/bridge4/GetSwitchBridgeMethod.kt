/*
 * Reports one local switch to the page: it reads data.key, maps it to a LocalSettings flag and
 * returns that flag's value under state.
 */
package com.alralin.nounsdk.proguard.bridge4

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.alralin.nounsdk.proguard.config.LocalSettings

class GetSwitchBridgeMethod : XCoreBridgeMethod() {
    override fun getName(): String = "nounGetSwitch"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val data = params.getMap("data")?.let {
            XReadableJSONUtils.xReadableMapToJSONObject(it)
        }
        // A missing data map or a missing key fails with data empty before any lookup.
        if (data == null || !data.has("key")) {
            onFailure(callback, 0, "data empty")
            return
        }
        val switch = when(data.optString("key")) {
            "personal_dp" -> LocalSettings.isPersonalSwitchDp
            "personal_ad" -> LocalSettings.isPersonalSwitchAd
            "auto_unlock_consume" -> LocalSettings.isAutoUnlockConsume
            else -> {
                // Unknown keys fail with the same data empty message and return early, so the page
                // cannot tell a bad key from missing data.
                onFailure(callback, 0, "data empty")
                return
            }
        }
        val res = mutableMapOf<String, Any>()
        res["state"] = switch
        onSuccess(callback, res, "success")
    }
}
