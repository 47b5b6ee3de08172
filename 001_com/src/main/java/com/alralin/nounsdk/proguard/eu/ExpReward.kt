/*
 * Pairs task progress with a reward type and amount, which default to empty and zero.
 */
package com.alralin.nounsdk.proguard.eu

data class ExpReward(val processModel : ProcessModel, var rewardType : String = "", var rewardAmount : Int = 0)
