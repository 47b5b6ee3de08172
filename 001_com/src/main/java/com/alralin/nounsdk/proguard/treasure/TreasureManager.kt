/*
 * Requests a treasure-task reward from the server away from the calling method and reports the
 * result on the main thread. requestReward hands a RewardRequestRunnable to TaskExecutor. The
 * runnable's run posts to the treasure_task endpoint and parses the JSON reply. It then posts a
 * SuccessRunnable, an ErrorRunnable or an inline error lambda to a main-looper Handler. Each path
 * through run posts exactly one callback.
 */
package com.alralin.nounsdk.proguard.treasure

import android.os.Handler
import android.os.Looper
import com.alralin.nounsdk.proguard.executor.TaskExecutor
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.reward.RewardInfo
import org.json.JSONException
import org.json.JSONObject

object TreasureManager {
    /**
     * Bound to the main looper, so every callback runs on the UI thread no matter which thread
     * made the request.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns at once; the callback fires later, when the posted result runs on the main thread.
     */
    fun requestReward(callback: RewardCallback) {
        TaskExecutor.execute(RewardRequestRunnable(callback))
    }

    class RewardRequestRunnable (private val callback: RewardCallback) : Runnable {

        /**
         * Carries the parsed values across threads and builds the TreasureDetail and RewardInfo
         * only when run, with code 0 and the message success.
         */
        class SuccessRunnable(
            private val curTime: Long,
            private val nextTime: Long,
            private val rewardType: String,
            private val rewardAmount: Int,
            private val isAd: Boolean,
            private val adAmount: Int,
            private val adRit: Int,
            private val adTaskKey: String,
            private val displayBtn: String,
            private val displayTag: String,
            private val titleFirst: String,
            private val titleSecond: String,
            private val requestRunnable: RewardRequestRunnable
        ) : Runnable {
            override fun run() {
                val treasureDetail = TreasureDetail(
                    curTime,
                    nextTime
                )
                requestRunnable.callback.onRewardSuccess(
                    treasureDetail,
                    RewardInfo(0, "success", rewardType, rewardAmount, isAd, adAmount, adRit, adTaskKey, displayBtn, displayTag, titleFirst, titleSecond)
                )
            }
        }

        /**
         * Forwards a non-zero server err_no and its err_tips unchanged.
         */
        class ErrorRunnable(
            private val code: Int,
            private val tips: String,
            private val requestRunnable: RewardRequestRunnable
        ) : Runnable {
            override fun run() {
                requestRunnable.callback.onRewardError(code, tips)
            }
        }

        override fun run() {
            // Posts an empty JSON body to the host's treasure_task path; the first argument is
            // passed as given.
            val response = LuckyCatConfigManager.getInstance().requestPost(
                20480,
                LuckyCatConfigManager.getInstance().host + "/luckycat/open/v1/task/done/treasure_task",
                JSONObject()
            )
            // A null response or empty content is reported as -1 unknown.
            if (response != null && response.content.isNotEmpty()) {
                val jsonObject = try {
                    JSONObject(response.content)
                } catch (e: JSONException) {
                    // Content that cannot be parsed is also reported as -1 unknown, and the return
                    // stops the rest of run from using a failed parse.
                    mainHandler.post(Runnable {
                        callback.onRewardError(-1, "unknown")
                    })
                    return
                }
                // Both err_no and err_tips must be present; a reply missing either is treated as
                // -1 unknown, even if it carries data.
                if (jsonObject.has("err_no") && jsonObject.has("err_tips")) {
                    val err_no = jsonObject.optInt("err_no")
                    val err_tips = jsonObject.optString("err_tips")
                    if (err_no == 0) {
                        val dataObj = jsonObject.optJSONObject("data")
                        // An err_no of 0 without a data object is reported as -2 data empty.
                        if (dataObj != null) {
                            val rewardType = dataObj.optString("reward_type")
                            val rewardAmount = dataObj.optInt("reward_amount")
                            val isAd = dataObj.optBoolean("is_ad")
                            val adInfo = dataObj.optJSONObject("ad")
                            // These defaults apply only when the ad object is absent (amount 100,
                            // rit 0); an ad object that lacks amount yields 0 from optInt.
                            val adAmount = adInfo?.optInt("amount") ?: 100
                            val adRit = adInfo?.optInt("rit") ?: 0
                            val adTaskKey = adInfo?.optString("ad_task_key") ?: ""
                            val displayBtn = adInfo?.optString("display_btn") ?: ""
                            val displayTag = adInfo?.optString("display_tag") ?: ""
                            val displayTitleFirst = dataObj.optString("display_title_first") ?: ""
                            val displayTitleSecond = dataObj.optString("display_title_second") ?: ""
                            val treasureDetail = dataObj.optJSONObject("treasure_detail")
                            // The keys CurTime and NextTime are capitalised; without a
                            // treasure_detail object both times are 0.
                            val curTime = treasureDetail?.optLong("CurTime") ?: 0L
                            val nextTime = treasureDetail?.optLong("NextTime") ?: 0L

                            // this is passed so the runnable can reach this request's callback on
                            // the main thread.
                            mainHandler.post(SuccessRunnable(
                                curTime,
                                nextTime,
                                rewardType,
                                rewardAmount,
                                isAd,
                                adAmount,
                                adRit,
                                adTaskKey,
                                displayBtn,
                                displayTag,
                                displayTitleFirst,
                                displayTitleSecond,
                                this
                            ))

                        } else {
                            mainHandler.post(Runnable {
                                callback.onRewardError(-2, "data empty")
                            })
                        }
                    } else {
                        mainHandler.post(ErrorRunnable(err_no, err_tips, this))
                    }
                } else {
                    mainHandler.post(Runnable {
                        callback.onRewardError(-1, "unknown")
                    })
                }
            } else {
                mainHandler.post(Runnable {
                    callback.onRewardError(-1, "unknown")
                })
            }
        }
    }

}
