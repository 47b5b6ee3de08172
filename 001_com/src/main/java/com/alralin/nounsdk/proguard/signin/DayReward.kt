/*
 * One sign-in day's reward, given as an amount and a type.
 */
package com.alralin.nounsdk.proguard.signin

data class DayReward(
    val rewardAmount: Int,
    val rewardType: String,
)
