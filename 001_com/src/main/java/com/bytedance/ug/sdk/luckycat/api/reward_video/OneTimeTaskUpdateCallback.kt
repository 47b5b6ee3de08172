/*
 * Adapts a one-time task update to IGoRewardCallback. Success becomes onSuccess with an extra JSON
 * object, and a failure passes its code and message through unchanged.
 */
package com.bytedance.ug.sdk.luckycat.api.reward_video

import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.AutoRewardResult
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateOneTimeTaskCallback
import org.json.JSONObject

/** Ends a reward-video task: the task's reward (type and amount) goes to the caller as extra. */
class OneTimeTaskUpdateCallback(private val callback: IGoRewardCallback) : IUpdateOneTimeTaskCallback {

    override fun onSuccess(result: AutoRewardResult) {
        val extra = JSONObject()
        // With no taskReward the extra stays an empty object, never null; otherwise it holds
        // reward_type and reward_amount.
        result.taskReward?.let {
            extra.put("reward_type", it.rewardType)
            extra.put("reward_amount", it.rewardAmount)
        }
        callback.onSuccess(extra, null)
    }

    override fun onFailed(errCode: Int, errMsg: String) {
        callback.onFail(errCode, errMsg)
    }
}
