/*
 * Drives the reward video task flow. checkRewardVideo resolves a rit id for a task key through
 * RitMapCache. startRewardVideo launches the ad through the config manager with a new extra
 * JSONObject. getReward runs RewardRequestRunnable on TaskExecutor. When that succeeds, the result
 * of customRewardType decides whether the caller is asked for an expected reward; the TaskExtra
 * the caller returns is then used to mark the one-time task done.
 */
package com.bytedance.ug.sdk.luckycat.api.reward_video

import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.callback.ICheckRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskExtraCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.CustomTaskManager
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.adcache.RitMapCache
import com.alralin.nounsdk.proguard.executor.TaskExecutor
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.reward2.ExcitationData
import com.alralin.nounsdk.proguard.reward2.RewardRequestRunnable
import org.json.JSONObject

object RewardVideoManager {
    const val TAG = "RewardVideoManager"

    fun checkRewardVideo(taskKey: String, callback: ICheckRewardCallback) {
        // The wrapper pairs taskKey with the caller's callback, so the result can be tied to its
        // task.
        RitMapCache.requestRitId(taskKey, CheckRewardInfoCallback(taskKey, callback))
    }

    fun startRewardVideo(context: Context, taskKey: String, ritId: String, callback: IGoRewardCallback) {
        val extra = JSONObject()
        // The same extra instance goes to both the ad start and the callback, so both see the same
        // JSONObject.
        val startRewardVideoCallback = StartRewardVideoCallback(callback, taskKey, extra)
        LuckyCatConfigManager.getInstance().startRewardVideoAd(context, ritId, extra, "reward_api", startRewardVideoCallback)
    }

    internal fun getReward(taskKey: String, extra: JSONObject, isSubRit: Boolean, callback: IGoRewardCallback) {
        Logger.d(TAG, "getReward start")
        TaskExecutor.execute(RewardRequestRunnable(taskKey, extra, object : RewardRequestRunnable.Callback {
            override fun onSuccess(data: ExcitationData) {
                val rewards: MutableMap<String, TaskExtra> = HashMap()
                val taskExtra = TaskExtra(2, data.getCpm(), 0, data.getRit(), data.getRewardType(), isSubRit)

                // A value of 0 only logs an error, and any value other than 0 or 1 does nothing.
                // In both cases the caller gets neither provideExpectReward nor onFail.
                if (data.getCustomRewardType() == 0) {
                    Logger.e(TAG, "getReward error customRewardType CUSTOM_REWARD_TYPE_AUTO")
                } else if (data.getCustomRewardType() == 1) {
                    // The TaskExtra built from the response is offered to the caller under the
                    // single key "cpm".
                    rewards["cpm"] = taskExtra
                    callback.provideExpectReward(rewards, object : ITaskExtraCallback {
                        override fun setTaskExtra(taskExtra: TaskExtra) {
                            // Whatever isSubRit the caller sets is overwritten with the getReward
                            // argument before the task update.
                            taskExtra.isSubRit = isSubRit
                            Logger.d(TAG, "updateOneTimeTaskDone start")
                            CustomTaskManager.updateOneTimeTaskDone(
                                taskKey, false, OneTimeTaskUpdateCallback(callback), 1, taskExtra
                            )
                        }
                    })
                    Logger.d(TAG, "getReward customRewardType CUSTOM_REWARD_TYPE_NONAUTO")
                }
            }

            override fun onFailed(errorCode: Int, errorMsg: String?) {
                // The failure keeps its error code and prefixes the message; a null errorMsg
                // appears as "null" through the string template.
                callback.onFail(errorCode, "get reward error: $errorMsg")
            }
        }))
    }
}
