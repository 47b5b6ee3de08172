/*
 * Plain holder pairing viewing duration and remaining task count with reward entries and current
 * reward data.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

class ShortPlayTimerTaskRewardModel {
    var videoViewingDuration = 0
    var residualTaskCount = 0

    var rewards: List<Reward>? = null
    var currentReward: CurrentRewardData? = null

    /**
     * Prints only the two counts; rewards and currentReward are left out of the text.
     */
    override fun toString(): String {
        return """
            ShortPlayTimerTaskRewardModel[videoViewingDuration = $videoViewingDuration, residualTaskCount = $residualTaskCount]
        """.trimIndent()
    }
}
