/*
 * Shows rewarded video ads and native express ads through the config manager's ad entry points,
 * and turns their raw callbacks into RewardAdCallback, RewardTaskCallback and
 * NativeAdRenderCallback events. showExcitingVideoAd keeps state for one ad: a reward flag, the
 * ecpm info for the first and the award-again view, and a close-once flag. It forwards reward,
 * ecpm and close events from that state. showExcitingVideoAdWithTask wraps that callback so each
 * accepted reward sends a reward request through RewardApi, and a pending counter fires
 * onTasksDone once the ad has closed and every request has answered.
 */
package com.alralin.nounsdk.proguard.ad

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.INativeExpressAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.event2.EventLogger
import com.alralin.nounsdk.proguard.utils.LuckyCatUtils
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import com.alralin.nounsdk.proguard.reward2.GetRewardRequest
import com.alralin.nounsdk.proguard.reward2.JsonParser
import com.alralin.nounsdk.proguard.reward2.RewardApi
import com.alralin.nounsdk.proguard.reward2.RewardCallback
import org.json.JSONException
import org.json.JSONObject

object CommonAdLoader : AdLoader {

    data class ExcitingVideoAdRequest(val rit: String, val enterFrom: String)

    data class NativeExpressAdRequest(
        val rit: String,
        val width: Int,
        val height: Int,
        val enterFrom: String
    )

    /**
     * Main-looper handler, so the task results built in handleTaskResult reach LuckyCatManager on
     * the main thread whatever thread the parser runs on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun loadRewardAd(context: Context, req: ExcitingVideoAdRequest, callback: RewardAdCallback?) =
        showExcitingVideoAd(context, req, callback)

    /**
     * Only delegates, so the defaults apply: updateWallet is true and extra is null.
     */
    override fun loadRewardAdWithTask(
        context: Context, req: ExcitingVideoAdRequest, taskKey: String, bizParam: Map<String, String>?,
        onlyOneAdReward: Boolean, taskCallback: RewardTaskCallback?
    ) = showExcitingVideoAdWithTask(context, req, taskKey, bizParam, onlyOneAdReward, taskCallback)

    fun showExcitingVideoAd(context: Context, adRequest: ExcitingVideoAdRequest, callback: RewardAdCallback?) {
        Logger.d("CommonAdLoader", "startExcitingVideoAd $adRequest")
        /**
         * The callback object below is created per call, so its fields hold state for this one ad
         * only.
         */
        LuckyCatConfigManager.getInstance().startRewardVideoAd(
            context, adRequest.rit, null, adRequest.enterFrom, object : IRewardVideoAdCallback {
                // Records whether a verified reward arrived, so close and failure can report it
                // and the failure toast is skipped after a reward.
                private @Volatile var rewarded = false
                private var ecpmInfo: JSONObject? = null
                // Filled by the show event of the award-again view and handed back with that
                // view's reward.
                private var ecpmInfoAwardAgain: JSONObject? = null
                // Makes onClose fire at most once, whether a normal close or a failure comes
                // first.
                private var closeNotified = false

                override fun onRewardSuccess(rewardData: RewardData) {
                    Logger.d("CommonAdLoader", "onRewardSuccess $rewardData")
                    // 2: rewarded, 7: closed, 3: ecpm info delivered
                    if (rewardData.resultCode == RewardData.RESULT_CODE_VERITY_SUCCESS) {
                        rewarded = true
                        // Picks the ecpm info that matches the view; it may be null if no show
                        // event came before the reward.
                        callback?.onRewardSuccess(
                            rewardData.isAwardAgain,
                            if (rewardData.isAwardAgain) ecpmInfoAwardAgain else ecpmInfo
                        )
                    } else if (rewardData.resultCode == RewardData.RESULT_CODE_CLOSE) {
                        if (!closeNotified) {
                            closeNotified = true
                            // Always reports the first view's ecpmInfo, never the award-again one.
                            callback?.onClose(rewarded, ecpmInfo)
                        }
                    } else if (rewardData.resultCode == RewardData.RESULT_CODE_SHOW) {
                        if (rewardData.isAwardAgain) {
                            ecpmInfoAwardAgain = rewardData.ecpmInfo
                        } else {
                            ecpmInfo = rewardData.ecpmInfo
                        }
                        callback?.onEcpmUpdate(rewardData.isAwardAgain)
                    }
                }

                override fun onRewardFail(error: Int, errorMsg: String?, sdkErrorCode: Int) {
                    Logger.d("CommonAdLoader", "onRewardFail $error $errorMsg $sdkErrorCode ")
                    // A failure counts as a close, so listeners that wait on onClose, such as the
                    // task wrapper's counter, still get it exactly once.
                    if (!closeNotified) {
                        closeNotified = true
                        callback?.onClose(rewarded, ecpmInfo)
                    }
                    // Shows the toast only when nothing was rewarded; a failure after a verified
                    // reward stays silent.
                    if (!rewarded) {
                        LuckyCatConfigManager.getInstance().showToast(
                            LuckyCatConfigManager.getInstance().context, "播放失败，请稍后重试"
                        )
                    }
                }
            })
    }

    /**
     * @param taskCallback 任务结果回调
     * @param updateWallet 是否自动更新金币余额
     */
    fun showExcitingVideoAdWithTask(
        context: Context, adRequest: ExcitingVideoAdRequest, adTaskKey: String,
        map: Map<String, String>?, awardOnce: Boolean,
        taskCallback: RewardTaskCallback? = null, updateWallet: Boolean = true,
        extra: JSONObject? = null
    ) {
        Logger.d("CommonAdLoader", "startExcitingVideoAd $adRequest $adTaskKey, $map, $awardOnce")
        trackTaskDoneRequest(adTaskKey)
        // Starts at 1 for the ad's own close and goes up by one per reward request; onTasksDone
        // fires when it drops to 0. Example: reward (2), answer (1), close (0, done from onClose);
        // or reward (2), close (1), answer (0, done from the reward callback).
        var pendingCount = 1
        var rewardSeen = false
        var taskRewarded = false
        showExcitingVideoAd(context, adRequest, object : RewardAdCallback() {
            override fun onRewardSuccess(isAwardAgain: Boolean, ecpmInfo: JSONObject?) {
                taskCallback?.onTaskResult(isAwardAgain, ecpmInfo)
                rewardSeen = true
                // With awardOnce, an award-again reward is still passed to onTaskResult, but no
                // request is sent and the counter stays unchanged.
                if (isAwardAgain && awardOnce) {
                    return
                }
                pendingCount += 1
                // When extra is given it is changed in place and reused across rewards, and ecpm
                // keys overwrite keys of the same name in it.
                val ext = extra ?: JSONObject()
                ecpmInfo?.let { info ->
                    val keys = info.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        ext.put(key, info.opt(key))
                    }
                }
                // The parser runs handleTaskResult on the raw response before the callback below
                // sees the data.
                RewardApi.instance.getReward(
                    GetRewardRequest(adTaskKey, ext, isAwardAgain, map),
                    object : JsonParser<JSONObject> {
                        override fun parse(json: JSONObject): JSONObject? {
                            handleTaskResult(json)
                            return json
                        }
                    },
                    object : RewardCallback<JSONObject> {
                        override fun onSuccess(data: JSONObject?, reward: CurrentRewardData?) {
                            pendingCount -= 1
                            taskRewarded = true
                            Logger.d("CommonAdLoader", "getReward success $data")
                            data?.let {
                                LuckyCatConfigManager.getInstance().showLuckyCatToast(
                                    LuckyCatConfigManager.getInstance().application, LuckyCatUtils.toToastContent(
                                        it
                                    )
                                )
                            }
                            trackTaskDoneResult(adTaskKey, 0)
                            taskCallback?.onTaskSuccess(isAwardAgain, data)
                            if (updateWallet) {
                                ServiceManager.getInstance().getService(
                                    IWalletService::class.java
                                ).notifyUpdateWallet()
                            }
                            // Only whichever event comes last, the close or this answer, reports
                            // onTasksDone.
                            if (pendingCount <= 0) {
                                taskCallback?.onTasksDone(rewardSeen, taskRewarded)
                            }
                        }

                        override fun onError(code: Int, errorMsg: String) {
                            // Errors count down too, so a failed request does not hold back
                            // onTasksDone.
                            pendingCount -= 1
                            Logger.d("CommonAdLoader", "getReward fail $code $errorMsg")
                            LuckyCatConfigManager.getInstance().showToast(
                                LuckyCatConfigManager.getInstance().application, errorMsg
                            )
                            trackTaskDoneResult(adTaskKey, code)
                            taskCallback?.onTaskFailed(isAwardAgain)
                            if (pendingCount <= 0) {
                                taskCallback?.onTasksDone(rewardSeen, taskRewarded)
                            }
                        }
                    }
                )
            }

            // Code 3 comes when the ad starts showing.
            override fun onEcpmUpdate(isAwardAgain: Boolean) {
                taskCallback?.onAdShow(isAwardAgain)
            }

            override fun onClose(rewarded: Boolean, ecpmInfo: JSONObject?) {
                pendingCount -= 1
                taskCallback?.onTaskClose(rewarded, ecpmInfo)
                if (pendingCount <= 0) {
                    // Passes the ad-level rewarded flag, where the request callbacks pass
                    // rewardSeen; the same verified reward sets both.
                    taskCallback?.onTasksDone(rewarded, taskRewarded)
                }
            }
        })
    }

    /**
     * Reads the result code and an optional biz_extra JSON string; malformed biz_extra is ignored
     * and extra stays null. A non-zero code is forwarded with extra, while a code of 0 sends 90002
     * with a fixed message.
     */
    private fun handleTaskResult(data: JSONObject) {
        val resultCode = LuckyCatUtils.getResultCode(data)
        val extraStr = data.optString("biz_extra")
        var extra: JSONObject? = null
        if (!TextUtils.isEmpty(extraStr)) {
            try {
                extra = JSONObject(extraStr)
            } catch (e: JSONException) {
            }
        }
        mainHandler.post {
            if (resultCode != 0) {
                LuckyCatManager.getInstance().sendTaskResult(resultCode, extra)
            } else {
                LuckyCatManager.getInstance().sendTaskResult(90002, "data empty")
            }
        }
    }

    private fun trackTaskDoneRequest(taskName: String) {
        EventLogger.trackQuestionEvent("inspire_ad_task_done_request", "task_name" to taskName)
    }

    /**
     * The code is the reward API's error code, or 0 on success.
     */
    private fun trackTaskDoneResult(taskName: String, code: Int) {
        EventLogger.trackQuestionEvent(
            "inspire_ad_task_done_result", "task_name" to taskName, "code" to code
        )
    }

    fun loadNativeExpressAd(
        context: Activity,
        adRequest: NativeExpressAdRequest,
        callback: NativeAdRenderCallback
    ) {
        Log.d("CommonAdLoader", "startNativeExpressAd: startNativeExpressAd")
        val adConfig = LuckyCatConfigManager.getInstance().adConfig
        // If adConfig is null nothing is requested and no callback ever fires.
        adConfig?.startNativeExpressAd(
            context,
            adRequest.rit,
            adRequest.width,
            adRequest.height,
            object : INativeExpressAdCallback {
                override fun onAdRendered(adView: View, width: Float, height: Float) {
                    Log.d(
                        "CommonAdLoader",
                        "onAdRendered: Rendered success, width = $width, height = $height"
                    )
                    callback.onRendered(adView, width, height)
                }

                // Load and render errors are only logged; the callback gets neither, so a caller
                // waiting on onRendered or onClosed is never told of them.
                override fun onAdRenderError(code: Int, msg: String?) {
                    Log.d("CommonAdLoader", "onAdRenderError: code = $code , msg = $msg")
                }

                override fun onAdLoadError(code: Int, msg: String?) {
                    Log.d("CommonAdLoader", "onAdLoadError: code = $code , msg = $msg")
                }

                override fun onAdClosed() {
                    callback.onClosed();
                    Log.d("CommonAdLoader", "onAdClosed")
                }

                override fun onAdShow() {
                    Log.d("CommonAdLoader", "onAdShow")
                }

                override fun onAdClick() {
                    Log.d("CommonAdLoader", "onAdClick")
                }
            })
    }
}
