/*
 * Posts device identifiers to the reward init settings endpoint and reports the parsed answer
 * through a RewardInitCallback. The response is read right after executePost2 returns, so any
 * callback is invoked before fetchInitSettings returns.
 */
package com.alralin.nounsdk.proguard.rewardinit

import com.bytedance.alralin.reward.core.helper.DeviceHelper
import com.bytedance.alralin.reward.core.helper.RewardNetworkHelper
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import org.json.JSONObject

object RewardInitFetcher {

    fun fetchInitSettings(callback: RewardInitCallback) {
        val body = JSONObject()
        body.put("rap_id", AppLogProxy.getDid())
        val androidId = DeviceHelper.getAid()
        // The two optional ids are added only when non-blank, so absent ids leave their keys out
        // of the body.
        if (!androidId.isNullOrBlank()) {
            body.put("ran_id", androidId)
        }
        val OAID = DeviceHelper.getOAID()
        if (!OAID.isNullOrBlank()) {
            body.put("roa_id", OAID)
        }

        // 发送请求
        val resp = RewardNetworkHelper.executePost2(
            20 * 1024,
            RewardNetworkHelper.getBaseUrl() + "/reward/customer/init/settings",
            body,
            null
        )

        if (resp.content.isNotEmpty()) {
            val obj = JSONObject(resp.content)
            // Error code 0 means success; any other code, like empty content, goes to onFailure.
            if (ResponseUtils.getIntErrorCode(obj) == 0) {
                // optBoolean yields false when the flag key is missing, and the whole data object
                // is passed along.
                obj.optJSONObject("data")?.let { data ->
                    callback.onResult(data.optBoolean("hit_csj_antispam"), data)
                }
            } else {
                callback.onFailure()
            }
        } else {
            callback.onFailure()
        }
    }
}
