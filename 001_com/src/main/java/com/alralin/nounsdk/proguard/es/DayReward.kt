/*
 * One day's reward entry, holding its type, amount, status code and icon string.
 */
package com.alralin.nounsdk.proguard.es

data class DayReward(
    val rewardType: String,
    val rewardAmount: Int,
    val rewardStatus: Int,
    val rewardIcon: String
)
