/*
 * Fetches a one-time task's status from the reward SDK and publishes its reward list on
 * rewardLiveData. Each query is wrapped in LOADING and LOAD_FINISHED events on stateLiveData. On
 * success or failure the callback clears the in-flight flag, posts a reward payload with an
 * is_received extra, and logs a task_reward_query event. It then posts LOAD_FINISHED.
 */
package com.alralin.nounsdk.core.view.detail

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskStatus
import com.alralin.nounsdk.core.base.BaseViewModel
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import org.json.JSONObject

class DramaUnlockViewModel : BaseViewModel() {
    val rewardLiveData = MutableLiveData<BaseViewModel.Payload<List<Reward>>>()
    /**
     * This flag is set while a status request is pending. A second call made during that time is
     * dropped, not queued, and only the two callbacks reset the flag.
     */
    private var isQuerying = false

    fun queryRewardProgress() {
        if (isQuerying) {
            Log.w("DramaUnlockViewModel", "queryRewardProgress is processing")
            return
        }
        isQuerying = true
        postValue(stateLiveData, BaseViewModel.Payload(BaseViewModel.UiEvent.LOADING))
        RewardSDK.getOneTimeTaskStatus("custom_task_1",
            object : IOneTimeTaskCallback {
                override fun onSuccess(taskStatus: TaskStatus) {
                    isQuerying = false
                    // is_received is true only when rewardStatus is 2, which toStatusText labels
                    // as the claimed state.
                    postValue(rewardLiveData, BaseViewModel.Payload(taskStatus.taskStep.rewardList)
                        .setResult(BaseViewModel.Status.SUCCESS)
                        .setExtra(mapOf("is_received" to (taskStatus.taskStep.rewardStatus == 2))))
                    EventLogger.logEvent("task_reward_query", JSONObject().apply {
                        put("request_status", "success")
                    })
                    Log.d(
                        "DramaUnlockViewModel",
                        "query success: taskStatus = ${taskStatus.toStatusText()}"
                    )
                    // The loading state ends only after the reward payload has been posted.
                    postValue(stateLiveData, BaseViewModel.Payload(BaseViewModel.UiEvent.LOAD_FINISHED))
                }

                override fun onFailed(errCode: Int, errMsg: String) {
                    isQuerying = false
                    // Failure still posts a payload, with an empty list and is_received set to
                    // false, so rewardLiveData observers get a FAILED result rather than nothing.
                    postValue(rewardLiveData, BaseViewModel.Payload(emptyList<Reward>())
                        .setResult(BaseViewModel.Status.FAILED)
                        .setExtra(mapOf("is_received" to false)))
                    EventLogger.logEvent("task_reward_query", JSONObject().apply {
                        put("request_status", "fail")
                    })
                    Log.w("DramaUnlockViewModel", "query fail: code = $errCode, msg = $errMsg")
                    postValue(stateLiveData, BaseViewModel.Payload(BaseViewModel.UiEvent.LOAD_FINISHED))
                }

            }
        )
    }

    /**
     * This builds a log label from rewardStatus: 0 means not completed, 1 means completed but not
     * claimed, 2 means claimed, and any other value gives an empty string.
     */
    private fun TaskStatus.toStatusText() = when (taskStep.rewardStatus) {
        0 -> "未完成"
        1 -> "已完成但未领取"
        2 -> "已领取"
        else -> ""
    }

    companion object
}
