/*
 * Pairs a ProcessModel with mutable reward and withdrawal fields that default to zero or empty.
 */
package com.alralin.nounsdk.proguard.eu

data class WxReward(
        val processModel: ProcessModel,
        var node:Int = 0,
        var rewardType:String = "",
        var rewardAmount:Int = 0,
        var withdrawAmount:Int = 0,
        var withdrawKey:String = ""
)
