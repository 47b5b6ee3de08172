/*
 * Holds a user's level, experience, activity figures and withdrawal settings, and builds them from
 * a JSON object through fromJson.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

data class UserLevel(
        /**
         * 当前等级
         */
        val level: Int,
        /**
         * 当前经验值
         */
        val curExp: Long,
        /**
         * 下一级所需经验值
         */
        val nextLevelExp: Long,
        /**
         * 是否活跃
         */
        val activeLastDay: Int,
        /**
         * 提现url，"native"为原生逻辑
         */
        val withdrawUrl: String = "native",
        /**
         * 活跃任务描述
         */
        val activeDesc: String = "",
        /**
         * 提现方式：1普通、2激进
         */
        val withdrawType: Int = WITHDRAW_TYPE_NORMAL,
        /**
         * 活跃次数
         */
        val activeCount: Int = 1
) {
    companion object {

        /**
         * Values for withdrawType; fromJson copies reward_type as is, so other numbers can appear.
         */
        const val WITHDRAW_TYPE_NORMAL = 1
        const val WITHDRAW_TYPE_RADICAL = 2

        fun fromJson(json: JSONObject): UserLevel {
            // Missing keys take JSONObject's opt defaults, not the constructor's: an absent
            // withdraw_url becomes an empty string, not "native", and an absent reward_type
            // becomes 0; only user_active_count keeps the default of 1.
            return UserLevel(
                    level = json.optInt("level"),
                    curExp = json.optLong("current_exp"),
                    nextLevelExp = json.optLong("next_level_exp"),
                    activeLastDay = json.optInt("active_last_day"),
                    withdrawUrl = json.optString("withdraw_url"),
                    activeDesc = json.optString("active_desc"),
                    withdrawType = json.optInt("reward_type"),
                    activeCount = json.optInt("user_active_count", 1)
            )
        }
    }
}
