/*
 * Mutable task settings that hold a callback reward mode, CPM and amount, plus an optional rit id,
 * reward type, sub-rit flag and token JSON.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

import org.json.JSONObject

data class TaskExtra(
    var callbackRewardType: Int,
    var cpm: Int,
    var amount: Int,
    var ritId: String? = REWARD_DEFAULT,
    var rewardType: String? = REWARD_DEFAULT,
    var isSubRit: Boolean? = null,
    var tokenExtra:JSONObject? = null
) {
    companion object {
        //货币类型
        const val REWARD_DEFAULT = ""
        /**
         * These name currency strings for rewardType, and ritId and rewardType both start as
         * REWARD_DEFAULT.
         */
        const val REWARD_RMB = "rmb"
        const val REWARD_GOLD = "gold"

        //回调奖励类型
        const val CALLBACK_REWARD_TYPE_NONE = 0
        /**
         * These are values for callbackRewardType, which has no default and must always be passed
         * in.
         */
        const val CALLBACK_REWARD_TYPE_GOLD = 1
        const val CALLBACK_REWARD_TYPE_CPM = 2
    }
}
