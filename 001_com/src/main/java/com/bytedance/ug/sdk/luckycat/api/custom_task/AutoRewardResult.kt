/*
 * Immutable result of a reward request, holding the success flag, local and server codes, the
 * server message and the granted rewards.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

import com.bytedance.ug.sdk.luckycat.api.model.TaskReward

data class AutoRewardResult(
    val isSuccess: Boolean,
    val code: Int,
    val taskReward: TaskReward?,
    val rewardList: List<Reward>,
    val serverCode: Int,
    val serverMsg: String?
)
