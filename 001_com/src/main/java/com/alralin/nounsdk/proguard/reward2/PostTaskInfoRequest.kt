package com.alralin.nounsdk.proguard.reward2

import com.bytedance.ug.sdk.luckycat.api.callback.ITaskInfoCallback
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * Asks the server for a task's info (task/task_info) to learn the reward-video ad unit the task
 * plays: the type-5 entry of rit_conf, else a plain "rit". The answer is posted to the main thread.
 */
class PostTaskInfoRequest(
    private val taskKey: String,
    private val callback: ITaskInfoCallback
) : Runnable {

    override fun run() {
        postTaskRequest(
            UrlUtils.appendParams(LuckyCatConfigManager.getInstance().taskInfoUrl, mapOf("task_key" to taskKey)),
            JSONObject().put("task_key", taskKey),
            callback::onFailed
        ) { data ->
            val rit = ResponseUtils.getRit(data)?.toString() ?: data?.optString("rit").orEmpty()
            if (rit.isEmpty()) {
                callback.onFailed(90005, "rit empty")
            } else {
                callback.onSuccess(rit)
            }
        }
    }
}
