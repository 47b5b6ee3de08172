package com.alralin.nounsdk.proguard.cashout

import org.json.JSONObject

/**
 * One cash-out tier of the withdraw page: its amount (in fen), the level and active count it
 * needs, and whether it is already used up ([done]) or is the last, page-only tier ([last]).
 */
data class TakeCash(
    val amount: Int,
    val level: Int,
    val withdrawKey: String,
    val done: Boolean = false,
    val last: Boolean = false,
    val desc: String = "",
    val tips: String = "",
    val activeCountLimit: Int = 0,
    val levelLimitText: String = "",
    val activeLimitText: String = "",
) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = TakeCash(
            amount = json.optInt("amount"),
            level = json.optInt("level"),
            withdrawKey = json.optString("withdraw_key"),
            done = json.optBoolean("done"),
            last = json.optBoolean("last"),
            desc = json.optString("desc"),
            tips = json.optString("tips"),
            activeCountLimit = json.optInt("active_count_limit"),
            levelLimitText = json.optString("level_limit_text"),
            activeLimitText = json.optString("active_limit_text"),
        )
    }
}
