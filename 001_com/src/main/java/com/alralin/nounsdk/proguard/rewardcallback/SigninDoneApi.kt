/*
 * Claims the sign_in reward through RewardApi.getReward and parses the reply into a
 * SigninDoneModel that pairs an optional SigninDetailModel with toast content. fetchDone connects
 * a SigninDoneParser, which builds the model from the reply's data object, and a
 * SigninDoneCallback, which adapts the RewardCallback result to the caller's RewardListener.
 * Unlike SigninDetailApi, parseResult reads sign_in_detail, task_done_popup and task_strategy
 * directly from the given object instead of from a sign_in task's server_extra, and it sets no
 * pendant URLs.
 */
package com.alralin.nounsdk.proguard.rewardcallback

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.alralin.nounsdk.proguard.utils.LuckyCatUtils
import com.alralin.nounsdk.proguard.reward2.GetRewardRequest
import com.alralin.nounsdk.proguard.reward2.JsonParser
import com.alralin.nounsdk.proguard.reward2.RewardApi
import com.alralin.nounsdk.proguard.reward2.RewardCallback
import com.alralin.nounsdk.proguard.signin.DayReward
import com.alralin.nounsdk.proguard.signin.SigninDetailModel
import com.alralin.nounsdk.proguard.signin.SigninDetailModel.SigninType
import com.alralin.nounsdk.proguard.signin.SigninDoneModel2 as SigninDoneModel
import com.alralin.nounsdk.proguard.signin.TaskPopup
import org.json.JSONObject

object SigninDoneApi {
    /**
     * extra is placed unchanged in the GetRewardRequest and may be null.
     */
    fun fetchDone(extra: JSONObject?, callback: RewardListener) {
        RewardApi.getReward(
            GetRewardRequest("sign_in", extra),
            SigninDoneParser(),
            SigninDoneCallback(callback)
        )
    }

    class SigninDoneCallback(private val callback: RewardListener): RewardCallback<SigninDoneModel> {
        /**
         * A null model is reported as onFailed(90005) with an empty message; otherwise the
         * listener receives the model.
         */
        override fun onSuccess(model: SigninDoneModel?, data: CurrentRewardData?) {
            model?.run {
                callback.onSuccess(this)
            } ?: run {
                callback.onFailed(90005, "")
            }
        }

        /**
         * Error codes and messages are passed through unchanged.
         */
        override fun onError(code: Int, errMsg: String) {
            callback.onFailed(code, errMsg)
        }

    }

    class SigninDoneParser : JsonParser<SigninDoneModel> {
        override fun parse(data: JSONObject): SigninDoneModel {
            return parseData(data)
        }
    }

    /**
     * The parser always returns a model. When parseResult fails, the detail inside is null while
     * the toast content is still parsed, so consumers must handle a null detail.
     */
    private fun parseData(data: JSONObject): SigninDoneModel {
        val signinDetailModel = parseResult(data)
        val toastInfo = LuckyCatUtils.parseToastContent(data)
        return SigninDoneModel(
            signinDetailModel,
            toastInfo
        )
    }
    
    private fun parseResult(data: JSONObject): SigninDetailModel? {
        return try {
            // Both keys are required; if either is missing, the detail is null.
            if (data.has("sign_in_detail") && data.has("task_done_popup")) {
                val taskStrategy = data.optJSONObject("task_strategy")
                // There is no case for 3 here, so type 3 falls to Default like any other unmatched
                // value, while SigninDetailApi maps 3 to TypeThree. An absent task_strategy gives
                // Default; one present without a type gives 0, which maps to TypeZero.
                val type = when(taskStrategy?.optInt("type")) {
                    0 -> SigninType.TypeZero
                    1 -> SigninType.TypeOne
                    2 -> SigninType.Default
                    else -> SigninType.Default
                }
                val dayRewardsList = mutableListOf<DayReward>()
                val signInDetail = data.optJSONObject("sign_in_detail")
                // As in the detail parser, the fallback of 1 applies only when sign_in_detail is
                // not an object; an object without today_day gives 0.
                val todayDay = signInDetail?.optInt("today_day") ?: 1
                val isTodayCompleted = signInDetail?.optBoolean("is_today_completed") ?: false
                signInDetail?.optJSONArray("day_rewards")?.let { dayRewards->
                    for (i in 0 until dayRewards.length()) {
                        val rewardAmount = (dayRewards[i] as JSONObject).optInt("reward_amount")
                        val rewardType = (dayRewards[i] as JSONObject).optString("reward_type")
                        dayRewardsList.add(DayReward(rewardAmount, rewardType))
                    } 
                }
                val taskDonePopup = data.optJSONObject("task_done_popup")
                val adTaskKey = taskDonePopup?.optString("ad_task_key") ?: ""
                val rit = ResponseUtils.getRit(data.optJSONObject("task_done_popup"))
                val adRit = rit?.toString() ?: ""
                val rewardType = taskDonePopup?.optString("reward_type") ?: ""
                val amount = taskDonePopup?.optInt("amount") ?: 0
                val displayBtn = taskDonePopup?.optString("display_btn") ?: ""
                val displayTitleFirst = taskDonePopup?.optString("display_title_first") ?: ""
                val displayTitleSecond = taskDonePopup?.optString("display_title_second") ?: ""
                val displayTitleThird = taskDonePopup?.optString("display_title_third") ?: ""
                // The pendant icon and jump URLs are left to the constructor's defaults.
                return SigninDetailModel(
                    isSigned = isTodayCompleted,
                    dayList = dayRewardsList,
                    today = todayDay,
                    signinType = type,
                    taskPopup = TaskPopup(
                        adRit = adRit,
                        adTaskKey = adTaskKey,
                        adRewardType = rewardType,
                        adRewardAmount = amount,
                        displayBtn = displayBtn,
                        displayTitleFirst = displayTitleFirst,
                        displayTitleSecond = displayTitleSecond,
                        displayTitleThird = displayTitleThird
                    )
                )
            } else {
                null
            }
        } catch (e: Throwable) {
            // Any Throwable, such as a non-object day_rewards element failing its cast, is logged
            // and turned into a null detail.
            Logger.d("SigninDoneApi", "parse error", e)
            null
        }
    }
}
