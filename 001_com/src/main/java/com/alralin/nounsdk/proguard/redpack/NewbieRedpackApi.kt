/*
 * Asks RewardApi for the "newbie_redpack" reward and turns its JSON reply into a DoneInfo for the
 * caller's RewardCallback. requestNewbieRedpack pairs a GetRewardRequest with NewbieRedpackParser,
 * which reads the reward, task_done_popup, redpack and reward_data_list sections, and with
 * NewbieRedpackCallback, which forwards results and rewrites one error code as a success. No state
 * is kept between requests; each call builds its own parser and callback wrapper.
 */
package com.alralin.nounsdk.proguard.redpack

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.alralin.nounsdk.proguard.model.DoneInfo
import com.alralin.nounsdk.proguard.reward2.GetRewardRequest
import com.alralin.nounsdk.proguard.reward2.JsonParser
import com.alralin.nounsdk.proguard.reward2.RewardApi
import com.alralin.nounsdk.proguard.reward2.RewardCallback
import org.json.JSONObject

object NewbieRedpackApi {

    private val tag = "RedDoneApi"
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * The caller's query parameters go into the request unchanged, and the task key is fixed.
     * Success and error both reach callback only after NewbieRedpackCallback has had a chance to
     * rewrite the error.
     */
    fun requestNewbieRedpack(
        urlParams: MutableMap<String, String>, callback: RewardCallback<DoneInfo>
    ) {
        RewardApi.instance.getReward(
            GetRewardRequest(
                taskKey = "newbie_redpack",
                urlParams = urlParams
            ), NewbieRedpackParser(), NewbieRedpackCallback(callback)
        )
    }

    class NewbieRedpackParser : JsonParser<DoneInfo> {
        /**
         * Every field is read with opt* getters and falls back to an empty string, 0 or a stated
         * default, so a reply missing any section still yields a DoneInfo.
         */
        override fun parse(data: JSONObject): DoneInfo {
            val reward = data.optJSONObject("reward")
            // task reward
            val rewardType = reward?.optString("type") ?: ""
            val rewardAmount = reward?.optInt("amount") ?: 0
            // task_done_popup
            val taskDone = data.optJSONObject("task_done_popup")
            val cashAmount = taskDone?.optInt("amount") ?: 0
            // displayType is what ResponseUtils.getRit returns for the popup object, or 0 when it
            // returns null.
            val displayType = ResponseUtils.getRit(data.optJSONObject("task_done_popup")) ?: 0
            val adTaskKey = taskDone?.optString("ad_task_key")
            var displayButton = taskDone?.optString("display_btn") ?: ""
            var displayUnit = taskDone?.optString("display_unit") ?: ""
            var displayTag = taskDone?.optString("display_tag") ?: ""
            val displayTitleFirst = taskDone?.optString("display_title_first") ?: ""
            val rewardType2 = taskDone?.optString("reward_type") ?: ""
            val taskStrategyType = taskDone?.optInt("task_strategy_type") ?: 0
            var cashTaskKey = ""
            var cashTaskAmount = 0
            var cashTaskKey2 = ""
            var cashTaskAmount2 = 0
            // The redpack section supplies the withdraw texts, the cash list and take_cash_type;
            // if it is absent all of them keep their defaults.
            val redpack = data.optJSONObject("redpack")
            val withdraw = redpack?.optJSONObject("withdraw")
            val displayTitle = withdraw?.optString("display_title") ?: ""
            if (displayTitle.isNotEmpty()) {
                // a withdraw title replaces the popup button text and drops its tag
                displayButton = displayTitle
                displayTag = ""
            }
            // 提现按钮引导语
            val displayMessage = withdraw?.optString("display_btn") ?: ""
            // 提现列表数据
            val takeCashList = redpack?.optJSONArray("take_cash_list")
            if (takeCashList != null) {
                Logger.d(tag, "take_cash_list: $takeCashList")
                // Only the first two entries are kept, in the Key/Amount and Key2/Amount2 pairs;
                // with three entries the third is ignored, and an entry that is not an object
                // leaves its pair at "" and 0.
                for (j in 0 until takeCashList.length()) {
                    when (j) {
                        0 -> takeCashList.optJSONObject(0)?.apply {
                            cashTaskKey = optString("task_key")
                            cashTaskAmount = optInt("cash_amount")
                        }

                        1 -> takeCashList.optJSONObject(1)?.apply {
                            cashTaskKey2 = optString("task_key")
                            cashTaskAmount2 = optInt("cash_amount")
                        }
                    }
                }
            }

            var goldRewardAmount = 0
            var rmbRewardAmount = 0
            var displayGoldAmount = 0
            var displayRmbAmount = 0
            val rewardDataList = data.optJSONArray("reward_data_list")
            if (rewardDataList != null) {
                // Entries are matched by reward_type, and unknown types and non-object entries are
                // skipped. A repeated type overwrites the earlier one, so display_rmb 10 followed
                // by display_rmb 30 gives 30.
                for (i in 0 until rewardDataList.length()) {
                    val rewardData = rewardDataList.optJSONObject(i) ?: continue
                    when (rewardData.optString("reward_type")) {
                        "gold" -> {
                            goldRewardAmount = rewardData.optInt("reward_amount")
                        }

                        "rmb" -> {
                            rmbRewardAmount = rewardData.optInt("reward_amount")
                        }

                        "display_gold" -> {
                            displayGoldAmount = rewardData.optInt("reward_amount")
                        }

                        "display_rmb" -> {
                            displayRmbAmount = rewardData.optInt("reward_amount")
                        }
                    }
                }
            }
            val takeCashType = redpack?.optInt("take_cash_type", 1) ?: 1
            // entranceId comes from the withdraw object, not from the popup used for displayType,
            // and is 0 when getRit returns null.
            val rit = ResponseUtils.getRit(withdraw) ?: 0
            // Fields are renamed on the way in: display_title_first becomes displayTitle, the
            // display_rmb amount becomes rewardAmount2 and the display_gold amount becomes
            // videoRewardAmount. The leading 0 fills the slot that onError fills with the error
            // code.
            return DoneInfo(
                0,
                cashAmount = cashAmount,
                displayMessage = displayMessage,
                displayTag = displayTag,
                displayUnit = displayUnit,
                displayTitle = displayTitleFirst,
                displayType = displayType,
                adTaskKey = adTaskKey ?: "",
                displayButton = displayButton,
                windowToken = "",
                cashTaskAmount = cashTaskAmount,
                cashTaskKey = cashTaskKey,
                cashTaskAmount2 = cashTaskAmount2,
                cashTaskKey2 = cashTaskKey2,
                takeCashType = takeCashType,
                entranceId = rit,
                rewardType = rewardType,
                rewardAmount = rewardAmount,
                rewardType2 = rewardType2,
                rewardStrategyType = taskStrategyType,
                rewardAmount2 = displayRmbAmount,
                videoRewardAmount = displayGoldAmount
            )
        }
    }

    class NewbieRedpackCallback(private val callback: RewardCallback<DoneInfo>) :
        RewardCallback<DoneInfo> {
        override fun onSuccess(data: DoneInfo?, reward: CurrentRewardData?) {
            callback.onSuccess(data, reward)
        }

        override fun onError(errorCode: Int, errorMsg: String) {
            // Error 10009 reaches the caller as a success: a DoneInfo holding that code and a
            // fixed title, with null reward data, so callers must check the code rather than rely
            // on onError. Every other code goes to onError unchanged.
            if (errorCode == 10009) {
                callback.onSuccess(
                    DoneInfo(
                        errorCode,
                        displayTitle = "恭喜发财",
                    ), null
                )
            } else {
                callback.onError(errorCode, errorMsg)
            }
        }
    }
}
