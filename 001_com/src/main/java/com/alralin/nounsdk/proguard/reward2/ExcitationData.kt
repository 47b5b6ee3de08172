/*
 * Holds rit, cpm, customRewardType and rewardType as private constructor properties, which can
 * only be read through the explicit getter functions.
 */
package com.alralin.nounsdk.proguard.reward2

/**
 * 激励数据
 */
data class ExcitationData(
    private val rit: String,
    private val cpm: Int,
    private val customRewardType: Int,
    private val rewardType: String
) {
    fun getRit(): String = rit
    fun getCpm(): Int = cpm
    fun getCustomRewardType(): Int = customRewardType
    fun getRewardType(): String = rewardType

    companion object
}
