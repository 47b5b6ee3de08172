package com.bytedance.ug.sdk.luckycat.api.custom_task

import org.json.JSONObject

/**
 * Where a custom task stands on the server. rewardStatus: 0 not done, 1 done and not yet claimed,
 * 2 claimed. progress counts toward target for a multi-step task.
 */
data class TaskStep(
    val rewardStatus: Int,
    val progress: Int,
    val target: Int,
    val rewardList: List<Reward>
)

data class TaskStatus(
    val taskKey: String,
    val taskStep: TaskStep
) {
    companion object {
        /** Reads {"task_key", "status", "progress", "target", "rewards": [{"reward_type", "reward_amount"}]}. */
        @JvmStatic
        fun fromJson(taskKey: String, json: JSONObject): TaskStatus {
            val rewards = mutableListOf<Reward>()
            val array = json.optJSONArray("rewards")
            if (array != null) {
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    rewards.add(Reward(item.optString("reward_type"), item.optInt("reward_amount")))
                }
            }
            return TaskStatus(
                json.optString("task_key", taskKey),
                TaskStep(json.optInt("status"), json.optInt("progress"), json.optInt("target"), rewards)
            )
        }
    }
}
