/*
 * Maps "exp", "rmb" and "gold" to their RewardType subclasses, and turns any other string into
 * CUSTOM carrying that string.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

fun String.toRewardType():RewardType{
    return when(this){
        "exp" -> RewardType.EXP()
        "rmb" -> RewardType.RMB()
        "gold" -> RewardType.GOLD()
        else -> RewardType.CUSTOM(this)
    }
}
