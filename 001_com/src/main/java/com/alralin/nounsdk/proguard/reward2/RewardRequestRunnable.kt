package com.alralin.nounsdk.proguard.reward2

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * Asks the server how a watched reward video of the task pays (callback/excitation): the ad unit,
 * its cpm, whether the reward is claimed by the app itself (custom_reward_type 1) or paid by the
 * server, and the reward type. The answer is posted to the main thread.
 */
class RewardRequestRunnable(
    private val taskKey: String,
    private val extra: JSONObject,
    private val callback: Callback
) : Runnable {

    interface Callback {
        fun onSuccess(data: ExcitationData)
        fun onFailed(errorCode: Int, errorMsg: String?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun run() {
        try {
            val body = JSONObject().put("task_key", taskKey).put("extra", extra)
            val response = LuckyCatConfigManager.getInstance().requestPost(
                20480, LuckyCatConfigManager.getInstance().excitationCallbackUrl, body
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
            if (data == null) {
                mainHandler.post { callback.onFailed(90005, "data empty") }
                return
            }
            val excitation = ExcitationData(
                data.optString("rit"),
                data.optInt("cpm"),
                data.optInt("custom_reward_type"),
                data.optString("reward_type")
            )
            mainHandler.post { callback.onSuccess(excitation) }
        } catch (t: Throwable) {
            Logger.d("RewardRequestRunnable", "excitation request failed: ${t.message}")
            mainHandler.post { callback.onFailed(90003, t.message) }
        }
    }
}
