/*
 * A reward with type, amount and withdraw fields, each defaulting to an empty string or zero.
 */
package com.alralin.nounsdk.proguard.es

data class CashSignInReward(
    val rewardType: String = "",
    val rewardAmount: Int = 0,
    val withdrawAmount: Int = 0,
    val withdrawKey: String = ""
)
