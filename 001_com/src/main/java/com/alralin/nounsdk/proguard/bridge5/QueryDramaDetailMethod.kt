/*
 * Answers the "nounQueryDramaDetail" bridge call from the reward info held by RewardInfoHolder. It
 * fails when none is held. Otherwise it returns the task as JSON, the isAutoUnlockConsume setting,
 * and the task's skitId and the amount when each is present.
 */
package com.alralin.nounsdk.proguard.bridge5

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.google.gson.Gson
import com.alralin.nounsdk.proguard.config.LocalSettings

class QueryDramaDetailMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "nounQueryDramaDetail"
    }

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")
        val result = mutableMapOf<String, Any>()
        val nounInfo = RewardInfoHolder.getRewardInfo()
        if (nounInfo == null) {
            onFailure(callback, 0, "")
            return
        }
        // Gson turns a null task into the string "null", so "skit_info" is always present, while
        // "skit_id" is then left out.
        val skitStr: String = Gson().toJson(nounInfo.getTask())
        result["skit_info"] = skitStr
        result["auto_consume_switch"] = LocalSettings.isAutoUnlockConsume
        nounInfo.getTask()?.let { result["skit_id"] = it.skitId }
        nounInfo.getAmount()?.let { result["skit_video_id"] = it }
        onSuccess(callback, result, "success")
    }
}
