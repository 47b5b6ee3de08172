package com.alralin.nounsdk.proguard.reward2

import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback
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

    override fun run() {
        postTaskRequest(
            LuckyCatConfigManager.getInstance().reportUrl,
            JSONObject().put("type", type).put("data", data),
            callback::onFailed
        ) { result -> callback.onSuccess(result) }
    }
}
