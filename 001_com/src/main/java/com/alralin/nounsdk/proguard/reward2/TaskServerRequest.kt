package com.alralin.nounsdk.proguard.reward2

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * Posts [body] to the task server's [url] and answers on the main thread: [onFailed] with 90002
 * "data empty" when nothing came back, with the answer's own error code and message, or with 90003
 * and the message of what the request threw (after [onThrown]); else [onData] with the answer's data.
 */
internal fun postTaskRequest(
    url: String,
    body: JSONObject,
    onFailed: (Int, String?) -> Unit,
    onThrown: (Throwable) -> Unit = {},
    onData: (JSONObject?) -> Unit
) {
    val mainHandler = Handler(Looper.getMainLooper())
    try {
        val response = LuckyCatConfigManager.getInstance().requestPost(20480, url, body)
        if (response == null || response.content.isEmpty()) {
            mainHandler.post { onFailed(90002, "data empty") }
            return
        }
        val json = JSONObject(response.content)
        val code = ResponseUtils.getIntErrorCode(json)
        if (code != 0) {
            val message = ResponseUtils.getMessage(json)
            mainHandler.post { onFailed(code, message) }
            return
        }
        val data = json.optJSONObject("data")
        mainHandler.post { onData(data) }
    } catch (t: Throwable) {
        onThrown(t)
        mainHandler.post { onFailed(90003, t.message) }
    }
}
