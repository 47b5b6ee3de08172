/*
 * Handles the bridge call that sets one of three switches. It reads key and state from the data
 * map and stores state in the matching LocalSettings field. For the ad and recommendation switches
 * it also pushes the value into the SDK in use. A missing field, an unknown key or any thrown
 * error ends in onFailure; otherwise an empty success map is returned.
 */
package com.alralin.nounsdk.proguard.bridge4

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.alralin.reward.utils.AdSdkType
import com.bytedance.alralin.reward.utils.AdTypeUtils
import com.bytedance.sdk.dp.DPUpdate
import com.alralin.nounsdk.ad.AdInitMediationImpl
import com.alralin.nounsdk.ad.AdInitOhayooImpl
import com.alralin.nounsdk.proguard.config.LocalSettings

/**
 * 个性化广告、个性化推荐及自动解锁开关设置
 */
class SetSwitchMethod : XCoreBridgeMethod() {
    override fun getName(): String = "nounSetSwitch"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        try {
            val data = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
            // Both fields must be present, and an absent data map is treated the same way.
            if (data == null || !data.has("state") || !data.has("key")) {
                onFailure(callback, 0, "data empty")
                return
            }

            // optBoolean yields false for a value that is neither a boolean nor the text true or
            // false, so a malformed state turns the switch off.
            val state = data.optBoolean("state")
            when (data.optString("key")) {
                "personal_ad" -> {
                    LocalSettings.isPersonalSwitchAd = state
                    // Only the Ohayoo and mediation ad SDKs are told; for any other ad type the
                    // choice is just saved.
                    when (AdTypeUtils.getAdType()) {
                        AdSdkType.OHAYOO -> AdInitOhayooImpl.setPersonalSwitch(state)
                        AdSdkType.MEDIATION -> AdInitMediationImpl.setPersonalSwitch(state)
                        else -> {}
                    }
                }
                "personal_dp" -> {
                    LocalSettings.isPersonalSwitchDp = state
                    DPUpdate.setPersonalRec(LocalSettings.isPersonalSwitchDp)
                }
                "auto_unlock_consume" -> {
                    LocalSettings.isAutoUnlockConsume = state
                }
                else -> {
                    // An unrecognised key fails with the same message as missing data and returns
                    // before the success reply.
                    onFailure(callback, 0, "data empty")
                    return
                }
            }

            onSuccess(callback, mutableMapOf<String, Any>(), "success")
        } catch (e: Throwable) {
            onFailure(callback, 0, e.toString())
        }
    }
}
