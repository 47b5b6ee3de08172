package com.alralin.nounsdk.proguard.reward2

/**
 * 激励数据
 */
data class ExcitationData(
    val rit: String,
    val cpm: Int,
    val customRewardType: Int,
    val rewardType: String
) {
    /**
     * The empty companion object lets companion extension functions be declared on ExcitationData.
     */
    companion object
}
