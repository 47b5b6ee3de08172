package com.alralin.nounsdk.proguard.reward2

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * One of the common requests the host asks of the task server (report/common): the request's type
 * and its data go in the body, the answer's data comes back. The answer is posted to the main
 * thread.
 */
class CommonRequestTask(
    private val type: String,
    private val data: JSONObject,
    private val callback: IRequestCommonCallback
) : Runnable {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun run() {
        try {
            val response = LuckyCatConfigManager.getInstance().requestPost(
                20480,
                LuckyCatConfigManager.getInstance().reportUrl,
                JSONObject().put("type", type).put("data", data)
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
            val result = json.optJSONObject("data")
            mainHandler.post { callback.onSuccess(result) }
        } catch (t: Throwable) {
            mainHandler.post { callback.onFailed(90003, t.message) }
        }
    }
}
