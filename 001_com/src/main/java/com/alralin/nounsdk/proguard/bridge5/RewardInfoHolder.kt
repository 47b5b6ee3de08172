/*
 * Process-wide single slot for the current RewardInfo; setting null clears it.
 */
package com.alralin.nounsdk.proguard.bridge5

object RewardInfoHolder {
    private var rewardInfo: RewardInfo? = null

    fun getRewardInfo(): RewardInfo? = rewardInfo

    fun setRewardInfo(info: RewardInfo?) {
        rewardInfo = info
    }
}
