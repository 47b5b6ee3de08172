package com.bytedance.ug.sdk.luckycat.api.model

/** A reward a task paid out: its task key, reward type ("gold", "rmb", ...) and amount. */
data class TaskReward(
    val taskKey: String,
    val rewardType: String,
    val rewardAmount: Int
)
