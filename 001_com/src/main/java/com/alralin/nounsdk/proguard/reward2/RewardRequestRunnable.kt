package com.alralin.nounsdk.proguard.reward2

import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * Asks the server how a watched reward video of the task pays (callback/excitation): the ad unit,
 * its cpm, whether the reward is claimed by the app itself (custom_reward_type 1) or paid by the
 * server, and the reward type. The answer is posted to the main thread.
 */
class RewardRequestRunnable(
    private val taskKey: String,
    private val extra: JSONObject,
    private val callback: Callback
) : Runnable {

    interface Callback {
        fun onSuccess(data: ExcitationData)
        fun onFailed(errorCode: Int, errorMsg: String?)
    }

    override fun run() {
        val body = JSONObject().put("task_key", taskKey).put("extra", extra)
        postTaskRequest(
            LuckyCatConfigManager.getInstance().excitationCallbackUrl,
            body,
            callback::onFailed,
            { t -> Logger.d("RewardRequestRunnable", "excitation request failed: ${t.message}") }
        ) { data ->
            if (data == null) {
                callback.onFailed(90005, "data empty")
                return@postTaskRequest
            }
            val excitation = ExcitationData(
                data.optString("rit"),
                data.optInt("cpm"),
                data.optInt("custom_reward_type"),
                data.optString("reward_type")
            )
            callback.onSuccess(excitation)
        }
    }
}
