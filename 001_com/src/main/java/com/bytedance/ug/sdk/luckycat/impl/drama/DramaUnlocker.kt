/*
 * Unlocks a drama episode by showing a rewarded video ad, or loads that ad ahead of time as a
 * preload. unlockWithReward wraps the caller's callback, records the instance and calls unlock;
 * startUnlock runs a preload instance that has no callback. unlock picks the ad slot either from
 * the cached last rit or from the DramaTaskLoader detail for the schema's task_key, and then opens
 * or preloads the ad. The companion's lastRit is shared by all instances, so each successful
 * detail load feeds later preloads and the error fallback.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.content.Context
import android.net.Uri
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.ad.RewardTaskCallback
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * schema is a URI whose task_key and extra query parameters drive the unlock; callback is null for
 * preloads started by startUnlock.
 */
class DramaUnlocker(
    val context: Context,
    val schema: String,
    val callback: IGoRewardCallback?,
    val isPreload: Boolean = false
) {
    /**
     * Per-instance guard, so a new instance created by startUnlock preloads again even if an
     * earlier instance already did.
     */
    private var hasPreload = false

    fun unlock() {
        val activity = ContextUtils.getActivity(context)
        // Checked before any work, so a dead or closing activity fails at once with 74002 instead
        // of loading a detail that cannot be shown.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            callback?.onFail(74002, "activity error")
            return
        }
        // A preload with a cached rit skips the detail request entirely; without a cached rit it
        // falls through and preloads the rit that the detail returns.
        if (isPreload) {
            val lastRit = getLastRit()
            if (!lastRit.isNullOrEmpty()) {
                // 有缓存，进行预加载，不需要请求远程数据，不需要回调
                preloadAd(lastRit, context)
                return
            }
        }
        // A missing task_key becomes "" and is still passed to the loader; it is a var so onLoaded
        // can replace it and onError can reuse it.
        var taskKey = Uri.parse(schema).getQueryParameter("task_key").orEmpty()
        DramaTaskLoader.loadTaskDetail(taskKey, object : DetailCallback {
            override fun onLoaded(model: DramaUnlockDetail) {
                // 记录上一次点击的任务参数，以此预加载
                setLastRit(model.rit)
                taskKey = model.taskKey
                if (isPreload) {
                    //预加载，不需要回调
                    preloadAd(model.rit, context)
                } else {
                    openAd(model.rit, model.taskKey)
                }
            }

            override fun onError(code: Int, msg: String) {
                Logger.d("DramaUnlockV2", "detail fail, $code $msg")
                // Preload errors are only logged and never reach the callback.
                if (isPreload) {
                    //预加载，不需要回调
                    return
                }
                val lastRit = getLastRit()
                // Fallback example: the schema has task_key=abc, the detail request fails and
                // lastRit is r1 from an earlier load, so openAd("r1", "abc") runs; with no cached
                // rit or an empty task_key, the loader's code and message go to the callback
                // instead.
                if (!lastRit.isNullOrEmpty() && !taskKey.isNullOrEmpty()) {
                    Logger.d("DramaUnlockV2", "detail fail, $code $msg, use cache $lastRit $taskKey")
                    openAd(lastRit, taskKey)
                } else {
                    callback?.onFail(code, msg)
                }
            }

            private fun openAd(rit: String, taskKey: String) {
                // Checked again because the activity may have been destroyed, or may be finishing,
                // by the time the detail result arrives.
                if (activity.isDestroyed || activity.isFinishing) {
                    callback?.onFail(74002, "activity error")
                    return
                }
                val uri = Uri.parse(schema)
                // A missing extra parameter becomes "", which JSONObject rejects, so extra is null
                // exactly as it is for malformed JSON.
                val extra = try {
                    JSONObject(uri.getQueryParameter("extra").orEmpty())
                } catch (_: Throwable) {
                    null
                }
                CommonAdLoader.showExcitingVideoAdWithTask(
                    activity,
                    CommonAdLoader.ExcitingVideoAdRequest(rit, taskKey),
                    taskKey,
                    null,
                    true,
                    object : RewardTaskCallback() {
                        // extra from the reward result, reported once the ad closes
                        private var stashExtra: JSONObject? = null

                        override fun onAdShow(complete: Boolean) {
                            super.onAdShow(complete)
                            // Event 1 is forwarded as soon as the ad shows, before any reward
                            // result.
                            callback?.onRewardEvent(1)
                        }

                        override fun onTaskSuccess(succ: Boolean, extra: JSONObject?) {
                            super.onTaskSuccess(succ, extra)
                            // Stored whatever succ is; only whether extra is non-null decides the
                            // final outcome.
                            stashExtra = extra
                        }

                        override fun onTasksDone(dismiss: Boolean, finish: Boolean) {
                            super.onTasksDone(dismiss, finish)
                            // Success needs a stored, non-null extra; finishing without one
                            // reports 74003 with an empty message.
                            val localExtra = stashExtra
                            if (localExtra != null) {
                                callback?.onSuccess(localExtra, null)
                            } else {
                                callback?.onFail(74003, "")
                            }
                        }
                    },
                    false,
                    extra
                )
            }
        })
    }

    fun preloadAd(rit: String, context: Context) {
        // Repeat calls on the same instance are ignored; the flag is set before loading and is
        // never reset.
        if (hasPreload)  return
        hasPreload = true
        Logger.i("unlock iaap preload ad $rit")
        // Both reward callbacks are empty, so a preload only loads the ad and reports nothing.
        LuckyCatConfigManager.getInstance().loadRewardVideoAd(context, rit, JSONObject(),
            object :
                IRewardVideoAdCallback {
                override fun onRewardSuccess(rewardData: RewardData) {
                }

                override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
                }
            })
    }

    companion object {
        /**
         * Shared by every instance for the lifetime of the process; it is written only through
         * setLastRit, which onLoaded calls.
         */
        private var lastRit: String? = null
        private var current: DramaUnlocker? = null
        /**
         * Set to true by unlockWithReward and cleared when the wrapped callback sees success or
         * failure; reward events leave it unchanged.
         */
        private var unlocking = false

        /**
         * get last clicked unlock rit
         */
        fun getLastRit(): String? {
            return lastRit
        }

        /**
         * set current clicked unlock rit
         */
        fun setLastRit(rit: String?) {
            lastRit = rit
        }

        /**
         * set current unlocker
         */
        fun setCurrent(dramaTaskUnlocker: DramaUnlocker?) {
            current = dramaTaskUnlocker
        }

        fun startUnlock(context: Context, schema: String) {
            // Creates a new preload instance with no callback on each call, so the hasPreload
            // guard does not carry over between calls.
            DramaUnlocker(context, schema, null, true).unlock()
        }

        /**
         * 真正的解锁方法入口：打开广告
         */
        fun unlockWithReward(
            context: Context,
            schema: String,
            callback: IGoRewardCallback
        ) {
            val uri = Uri.parse(schema)
            val unlockCount = uri.getQueryParameter("unlock_count")?.toInt() ?: 0
            // Wraps the caller's callback so that unlocking is cleared before success or failure
            // is passed on.
            val dramaTaskUnlocker = DramaUnlocker(context, schema, object : IGoRewardCallback() {
                override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                    super.onSuccess(extra, exposeView)
                    unlocking = false
                    callback.onSuccess(extra, exposeView)
                }

                override fun onFail(code: Int, msg: String?) {
                    super.onFail(code, msg)
                    unlocking = false
                    callback.onFail(code, msg)
                }

                override fun onRewardEvent(event: Int) {
                    callback.onRewardEvent(event)
                }
            })
            // Set before unlock runs, so current and unlocking are already in place even if unlock
            // fails at once on a dead activity.
            setCurrent(dramaTaskUnlocker)
            unlocking = true
            dramaTaskUnlocker.unlock()
        }
    }
}
