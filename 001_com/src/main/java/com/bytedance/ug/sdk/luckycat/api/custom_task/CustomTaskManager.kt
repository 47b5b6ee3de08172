/*
 * Sends task updates and status queries for one task key to the reward server, each on a
 * ThreadPlus worker. One shared main-looper Handler posts every outcome back. The two update calls
 * differ only in the extra field, step or progress, they add to the body taskBody builds; both
 * then go through done. The two queries share status and differ only in their callback type. On
 * success, done turns the first reward in the answer into a TaskReward, passes it to
 * LuckyCatManager and may toast it before the caller's onSuccess runs.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.model.TaskReward
import com.bytedance.ug.sdk.luckycat.api.utils.Constants
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import org.json.JSONObject

/**
 * The host's own tasks on the reward server: a one-time task is marked done (step by step), a
 * multi-time task gets progress; both are queried back. Requests run off the main thread and every
 * answer comes back on it. A reward paid out is also told to the task-reward listeners.
 */
object CustomTaskManager {
    private const val TAG = "CustomTaskManager"

    /** No answer, an unreadable answer, or a failed request. */
    const val ERROR_NETWORK = 90002

    /**
     * Bound to the main looper, so callers get onSuccess and onFailed on the UI thread whatever
     * thread they called from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun updateOneTimeTaskDone(
        taskKey: String,
        showToast: Boolean,
        callback: IUpdateOneTimeTaskCallback,
        step: Int,
        taskExtra: TaskExtra
    ) {
        // step joins the TaskExtra fields in the body; done adds task_key before sending.
        val body = taskBody(taskExtra).put("step", step)
        done(taskKey, showToast, body, { callback.onSuccess(it) }, { code, msg -> callback.onFailed(code, msg) })
    }

    fun updateMultiTimeTask(
        taskKey: String,
        showToast: Boolean,
        progressValue: Int,
        callback: IUpdateMultiTimeTaskCallback,
        taskExtra: TaskExtra = TaskExtra(0, 0, 0, "")
    ) {
        val body = taskBody(taskExtra).put("progress", progressValue)
        done(taskKey, showToast, body, { callback.onSuccess(it) }, { code, msg -> callback.onFailed(code, msg) })
    }

    fun getOneTimeTaskStatus(taskKey: String, callback: IOneTimeTaskCallback) {
        status(taskKey, { callback.onSuccess(it) }, { code, msg -> callback.onFailed(code, msg) })
    }

    fun getMultiTimeTaskProgress(taskKey: String, callback: IMultiTimeTaskCallback) {
        status(taskKey, { callback.onSuccess(it) }, { code, msg -> callback.onFailed(code, msg) })
    }

    /**
     * Null ritId, rewardType, isSubRit and tokenExtra become an empty string, an empty string,
     * false and an empty JSON object, so every key is always present in the body.
     */
    private fun taskBody(extra: TaskExtra): JSONObject = JSONObject()
        .put("callback_reward_type", extra.callbackRewardType)
        .put("cpm", extra.cpm)
        .put("amount", extra.amount)
        .put("rit_id", extra.ritId ?: "")
        .put("reward_type", extra.rewardType ?: "")
        .put("is_sub_rit", extra.isSubRit ?: false)
        .put("token_extra", extra.tokenExtra ?: JSONObject())

    private fun done(
        taskKey: String,
        showToast: Boolean,
        body: JSONObject,
        onSuccess: (AutoRewardResult) -> Unit,
        onFailed: (Int, String) -> Unit
    ) {
        // The task key is URI-encoded and appended to the award path, so a key "a b" becomes
        // "a%20b".
        val url = LuckyCatConfigManager.getInstance().apiBaseUrl + Constants.TASK_AWARD_URL + Uri.encode(taskKey)
        ThreadPlus.submitRunnable {
            // A null response, empty content, or content that is not valid JSON all end as null
            // here. An exception is caught and logged rather than thrown. Each of these cases is
            // reported as ERROR_NETWORK.
            val json = try {
                LuckyCatConfigManager.getInstance().requestPost(20480, url, body.put("task_key", taskKey))
                    ?.content?.takeIf { it.isNotEmpty() }?.let { JSONObject(it) }
            } catch (t: Throwable) {
                Logger.e(TAG, "task done failed", t)
                null
            }
            if (json == null) {
                mainHandler.post { onFailed(ERROR_NETWORK, "network error") }
                return@submitRunnable
            }
            val code = ResponseUtils.getIntErrorCode(json)
            val message = ResponseUtils.getMessage(json)
            val data = json.optJSONObject("data")
            // A nonzero server code fails with that code and message. Code 0 with no data object
            // also fails, carrying code 0.
            if (code != 0 || data == null) {
                mainHandler.post { onFailed(code, message) }
                return@submitRunnable
            }
            // Only the first reward becomes the TaskReward. An empty list gives null, so nothing
            // is sent or toasted, yet onSuccess still runs and receives the full list.
            val rewards = TaskStatus.fromJson(taskKey, data).taskStep.rewardList
            val taskReward = rewards.firstOrNull()?.let { TaskReward(taskKey, it.rewardType, it.rewardAmount) }
            val result = AutoRewardResult(true, 0, taskReward, rewards, code, message)
            // On the main thread the order is: send the reward, then show the optional toast, then
            // call the caller's onSuccess. For example, an amount of 100 with type "gold" shows
            // "+100 gold".
            mainHandler.post {
                if (taskReward != null) {
                    LuckyCatManager.getInstance().sendTaskReward(taskReward)
                    if (showToast) {
                        LuckyCatConfigManager.getInstance().showToast(
                            LuckyCatConfigManager.getInstance().context,
                            "+" + taskReward.rewardAmount + " " + taskReward.rewardType
                        )
                    }
                }
                onSuccess(result)
            }
        }
    }

    private fun status(taskKey: String, onSuccess: (TaskStatus) -> Unit, onFailed: (Int, String) -> Unit) {
        val url = LuckyCatConfigManager.getInstance().apiBaseUrl + Constants.TASK_INFO + "?task_key=" + Uri.encode(taskKey)
        ThreadPlus.submitRunnable {
            val json = try {
                LuckyCatConfigManager.getInstance().requestGet(20480, url)
                    ?.content?.takeIf { it.isNotEmpty() }?.let { JSONObject(it) }
            } catch (t: Throwable) {
                Logger.e(TAG, "task info failed", t)
                null
            }
            // With no parsed response the code falls back to ERROR_NETWORK and the message to
            // "network error". A parsed answer with code 0 but no data fails with code 0 and the
            // server's message.
            val data = json?.optJSONObject("data")
            val code = json?.let { ResponseUtils.getIntErrorCode(it) } ?: ERROR_NETWORK
            if (json == null || code != 0 || data == null) {
                mainHandler.post { onFailed(code, json?.let { ResponseUtils.getMessage(it) } ?: "network error") }
                return@submitRunnable
            }
            // fromJson keeps the requested task key when the answer carries no task_key.
            val status = TaskStatus.fromJson(taskKey, data)
            mainHandler.post { onSuccess(status) }
        }
    }
}
