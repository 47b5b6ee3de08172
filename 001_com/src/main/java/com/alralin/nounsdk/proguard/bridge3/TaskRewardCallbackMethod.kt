/*
 * Handles luckycatCustomTaskRewardCallback by building a TaskReward from the data map and passing
 * it to LuckyCatManager's sendTaskReward. The reply is success even when data is missing or the
 * reward is skipped.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.model.TaskReward
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager

public class TaskRewardCallbackMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatCustomTaskRewardCallback"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "$name called with params $params")
        val data = params.getMap("data")
        data?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }?.let { json ->
            val taskKey = json.optString("task_key")
            // Inside this block, this local type shadows the handle parameter of the same name.
            val type = json.optString("reward_type")
            val amount = json.optInt("reward_amount")
            // optString gives an empty string for an absent key, so a reward is sent only when
            // both task_key and reward_type are present. optInt makes reward_amount default to 0;
            // for example, {"task_key":"t","reward_type":"coin"} sends amount 0.
            if (taskKey.isNotEmpty() && type.isNotEmpty()) {
                val taskReward = TaskReward(taskKey, type, amount)
                LuckyCatManager.getInstance().sendTaskReward(taskReward)
            }
        }
        val ret = mutableMapOf<String, Any>()
        onSuccess(callback, ret, "success")
    }
}
