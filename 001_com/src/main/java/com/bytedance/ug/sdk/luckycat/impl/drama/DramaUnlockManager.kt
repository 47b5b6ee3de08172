/*
 * Runs the flow that unlocks drama episodes through a reward task. The schema's task_key is sent
 * to DramaTaskLoader, and the returned detail is used in one of two ways: it preloads the reward
 * and express ads, or it is cut down to a reward list and passed to DramaUnlockDialogActivity.
 * Each successful load stores its ad slot IDs in companion fields. A later preload can then skip
 * the request, and a later failed load can still open the dialog.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.content.Context
import android.net.Uri
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

class DramaUnlockManager(
    val context: Context,
    private val schema: String,
    val dramaCount: Int,
    val callback: IGoRewardCallback?,
    isPreload: Boolean = false
) {

    companion object {

        /**
         * Set by startUnlock to the manager it creates; preload managers are not stored here.
         */
        var instance: DramaUnlockManager? = null
        /**
         * Set to true when startUnlock begins and set back to false by UnlockCallback on either
         * outcome.
         */
        private var unlocking = false

        // 缓存的广告位 ID，在预加载和详情请求失败时使用
        var expressAdRit: String? = null
        var cachedRit: String? = null

        fun startUnlock(context: Context, schema: String, callback: IGoRewardCallback) {
            // A missing unlock_count gives 0, while a non-numeric value makes toInt throw
            // NumberFormatException.
            val unlockCount = Uri.parse(schema).getQueryParameter("unlock_count")?.toInt() ?: 0
            LuckyCatConfigManager.getInstance().sendAppLogEvent("drama_unlock_start", null)
            instance = DramaUnlockManager(context, schema, unlockCount, UnlockCallback(callback))
            unlocking = true
            instance?.unlockDrama()
        }

        fun preload(context: Context, schema: String) {
            // A preload runs with dramaCount 0 and no callback, so its results never reach a
            // caller.
            DramaUnlockManager(context, schema, 0, null, isPreload = true).unlockDrama()
        }
    }

    /**
     * Clears unlocking before forwarding to the caller, then logs drama_unlock_end with code 0 on
     * success or the failure code.
     */
    private class UnlockCallback(private val callback: IGoRewardCallback): IGoRewardCallback() {
        override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
            super.onSuccess(extra, exposeView)
            unlocking = false
            callback.onSuccess(extra, exposeView)
            LuckyCatConfigManager.getInstance().sendAppLogEvent("drama_unlock_end", JSONObject().apply {
                put("code", 0)
            })
        }

        override fun onFail(code: Int, msg: String?) {
            super.onFail(code, msg)
            unlocking = false
            callback.onFail(code, msg)
            LuckyCatConfigManager.getInstance().sendAppLogEvent("drama_unlock_end", JSONObject().apply {
                put("code", code)
            })
        }
    }

    /**
     * Ignores both results, because a preload only loads the ad ahead of use.
     */
    private class PreloadCallback: IRewardVideoAdCallback {

        override fun onRewardSuccess(rewardData: RewardData) {
        }

        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
        }
    }

    val isPreload = isPreload

    // 每个实例只预加载一次广告
    private var preloaded = false

    fun unlockDrama() {
        // When an earlier detail load has cached a reward slot, a preload uses it and makes no
        // request.
        if (isPreload && !cachedRit.isNullOrEmpty()) {
            cachedRit?.let { preloadAd(it, context) }
            return
        }
        var taskKey: String = Uri.parse(schema).getQueryParameter("task_key")?: ""
        // Only the exact value "true" disables rewards; a missing parameter gives null, which is
        // not equal.
        val disableReward = Uri.parse(schema).getQueryParameter("disable_reward").equals("true")
        DramaTaskLoader.loadTaskDetail(taskKey, object : DetailCallback {
            override fun onLoaded(model: DramaUnlockDetail) {
                // The slots are cached before the preload check, so both preloads and real unlocks
                // refresh them for later managers.
                cachedRit = model.rit
                taskKey = model.taskKey
                expressAdRit = model.expressRit
                if (isPreload) {
                    preloadAd(model.rit, context)
                    return
                }
                // The list starts with a drama reward of dramaCount, then adds the first exp and
                // the first rmb reward unless disabled. For example, [rmb 5, exp 10, exp 20]
                // becomes [drama, exp 10, rmb 5].
                val rewards = mutableListOf<Reward>()
                rewards.add(Reward("drama", dramaCount))
                if (!disableReward) {
                    model.rewardList.find {
                        it.rewardType == "exp"
                    }?.let {
                        rewards.add(it)
                    }
                    model.rewardList.find {
                        it.rewardType == "rmb"
                    }?.let {
                        rewards.add(it)
                    }
                }
                val cal = model.copy(rewardList = rewards)
                val activity = ContextUtils.getActivity(context)
                if (activity != null) {
                    // A finishing or destroyed activity gets the same 73002 failure as having no
                    // activity.
                    val validActivity = if (!activity.isFinishing && !activity.isDestroyed) activity else null
                    validActivity?.let { DramaUnlockDialogActivity.start(it, cal, dramaCount, disableReward) } ?: run {
                        callback?.onFail(73002, "activity not available")
                    }
                } else {
                    callback?.onFail(73002, "activity not available")
                }
            }

            override fun onError(code: Int, msg: String) {
                Logger.d("DramaUnlock", "detail fail, $code $msg")
                // Preload failures are logged and dropped.
                if (isPreload) return
                // taskKey here is the schema's task_key, so a schema without one goes to the plain
                // failure even when a slot is cached.
                if (!cachedRit.isNullOrEmpty() && taskKey.isNotEmpty()) {
                    Logger.d("DramaUnlock", "detail fail, $code $msg, use cache $cachedRit $taskKey")
                    // The fallback detail is built from the cached slots and offers only the drama
                    // reward, with no exp or rmb reward.
                    val cal = DramaUnlockDetail(listOf(Reward("drama", dramaCount)), cachedRit!!, taskKey, 0, expressAdRit ?: "")
                    val activity = ContextUtils.getActivity(context)
                    if (activity != null) {
                        val validActivity = if (!activity.isFinishing && !activity.isDestroyed) activity else null
                        validActivity?.let { DramaUnlockDialogActivity.start(it, cal, dramaCount, disableReward) } ?: run {
                            callback?.onFail(73002, "activity not available")
                        }
                    } else {
                        callback?.onFail(73002, "activity not available")
                    }
                } else {
                    // Without a cache, the loader's own code and message go to the caller.
                    callback?.onFail(code, msg)
                }
            }
        })
    }

    fun preloadAd(rit: String, context: Context) {
        if (preloaded) return
        preloaded = true
        Logger.i("unlock preload ad $rit")
        LuckyCatConfigManager.getInstance().loadRewardVideoAd(context, rit, JSONObject(), PreloadCallback())
        Logger.i("unlock preload express ad $expressAdRit")
        // The express ad uses whichever expressAdRit the last detail load stored, and it is sized
        // to the screen width.
        LuckyCatConfigManager.getInstance().loadNativeExpressAd(ContextUtils.getActivity(context), expressAdRit, UIUtils.getScreenWidth(), 0)
    }

}
