package com.alralin.nounsdk.proguard.reward2

import android.os.Handler
import android.os.Looper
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

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun run() {
        try {
            val response = LuckyCatConfigManager.getInstance().requestPost(
                20480,
                UrlUtils.appendParams(LuckyCatConfigManager.getInstance().taskInfoUrl, mapOf("task_key" to taskKey)),
                JSONObject().put("task_key", taskKey)
            )
            if (response == null || response.content.isEmpty()) {
                mainHandler.post { callback.onFailed(90002, "data empty") }
                return
            }
            val json = JSONObject(response.content)
            val code = ResponseUtils.getIntErrorCode(json)
            if (code != 0) {
                val message = ResponseUtils.getMessage(json)
                mainHandler.post { callback.onFailed(code, message) }
                return
            }
            val data = json.optJSONObject("data")
            val rit = ResponseUtils.getRit(data)?.toString() ?: data?.optString("rit").orEmpty()
            if (rit.isEmpty()) {
                mainHandler.post { callback.onFailed(90005, "rit empty") }
            } else {
                mainHandler.post { callback.onSuccess(rit) }
            }
        } catch (t: Throwable) {
            mainHandler.post { callback.onFailed(90003, t.message) }
        }
    }
}
