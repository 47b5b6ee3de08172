package com.alralin.nounsdk.proguard.cashout

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import org.json.JSONObject

/**
 * The native withdraw page: the wallet it was built for, its tiers, the rewarded-video slot that
 * lets the user level up, and the optional "withdraw part" button. [type] 2 is the radical page
 * (WithdrawDialogV2), any other value the normal one.
 */
data class TakeCashPage(
    val type: Int,
    val rewardData: CurrentRewardData,
    val rewardItems: List<TakeCash>,
    val adUnitId: String = "",
    val subtitle: String = "",
    val partTakeCash: PartTakeCash? = null,
) {
    /** The "withdraw part" button: shown when [showButton] is set and [btnUrl] is not empty. */
    data class PartTakeCash(
        val showButton: Boolean,
        val btnText: String,
        val btnUrl: String,
    )

    companion object {
        /** Reads the "data" object of the take-cash page answer. */
        @JvmStatic
        fun fromJson(data: JSONObject): TakeCashPage {
            val wallet = data.optJSONObject("wallet") ?: JSONObject()
            val items = ArrayList<TakeCash>()
            data.optJSONArray("take_cash_list")?.let { list ->
                for (i in 0 until list.length()) {
                    list.optJSONObject(i)?.let { items.add(TakeCash.fromJson(it)) }
                }
            }
            return TakeCashPage(
                type = data.optInt("type", 1),
                rewardData = CurrentRewardData(
                    wallet.optInt("gold"),
                    wallet.optInt("rmb"),
                    wallet.optJSONObject("user_level")?.let { UserLevel.fromJson(it) }
                ),
                rewardItems = items,
                adUnitId = data.optString("ad_unit_id"),
                subtitle = data.optString("sub_title"),
                partTakeCash = data.optJSONObject("part_take_cash")?.let {
                    PartTakeCash(it.optBoolean("show_button"), it.optString("btn_text"), it.optString("btn_url"))
                },
            )
        }
    }
}
