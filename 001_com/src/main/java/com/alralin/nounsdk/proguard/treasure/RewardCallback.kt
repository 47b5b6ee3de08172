/*
 * Receives the outcome of a treasure reward request: the parsed detail and reward, or an error
 * code and tips.
 */
package com.alralin.nounsdk.proguard.treasure

import com.alralin.nounsdk.proguard.reward.RewardInfo

interface RewardCallback {
    fun onRewardSuccess(detail: TreasureDetail, rewardInfo: RewardInfo)
    fun onRewardError(err_no: Int, err_tips: String)
}
