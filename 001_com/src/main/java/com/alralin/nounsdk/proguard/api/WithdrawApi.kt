/*
 * Sends a cash withdrawal request on a background task, parses the JSON reply and hands the
 * outcome to the callback on the main thread. The worker starts from a failure state (code -1,
 * message "withdraw response empty") and replaces it only when a non-empty body is parsed. A
 * thrown exception keeps code -1 and uses its own message. Success needs both err_no 0 and a
 * non-empty record_id.
 */
package com.alralin.nounsdk.proguard.api

import android.os.Handler
import android.os.Looper
import com.alralin.nounsdk.proguard.executor.TaskExecutor
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import org.json.JSONObject

/**
 * 提现接口：POST /luckycat/open/v1/take_cash/withdraw，请求在后台线程，结果回到主线程。
 */
object WithdrawApi {

    interface WithdrawApiCallback {
        fun onWithdrawSuccess(recordId: String)
        fun onWithdrawFail(code: Int, errMsg: String)
    }

    private const val TAG = "WithdrawApi"
    private const val PATH = "/luckycat/open/v1/take_cash/withdraw"
    /**
     * Bound to the main looper, so every callback posted below runs on the main thread, whichever
     * thread called withdraw.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * urlParams 原样拼在请求地址上；-1 表示没有可用的返回。
     */
    fun withdraw(body: JSONObject, urlParams: Map<String, String>, callback: WithdrawApiCallback) {
        TaskExecutor.execute(Runnable {
            var code = -1
            var msg = "withdraw response empty"
            var recordId: String? = null
            try {
                val url = UrlUtils.appendParams(LuckyCatConfigManager.getInstance().host + PATH, urlParams)
                // A null response leaves content empty, so the failure defaults set above stay in
                // place.
                val response: NetResponse? = LuckyCatConfigManager.getInstance().requestPost(20480, url, body)
                val content: String = response?.content ?: ""
                if (content.isNotEmpty()) {
                    val json = JSONObject(content)
                    // A reply without err_no reads as -1 and therefore counts as a failure.
                    code = json.optInt("err_no", -1)
                    msg = json.optString("err_tips")
                    recordId = json.optJSONObject("data")?.optString("record_id")
                }
            } catch (e: Exception) {
                Logger.e(TAG, "withdraw request failed: ${e.message}")
                msg = e.message ?: "withdraw request failed"
            }
            // Copied into a val so that the posted lambda can smart-cast it after isNullOrEmpty; a
            // captured var cannot be smart-cast.
            val id = recordId
            mainHandler.post {
                if (code == 0 && !id.isNullOrEmpty()) {
                    callback.onWithdrawSuccess(id)
                } else {
                    // err_no 0 without a record_id is reported as -1, so the failure callback
                    // never carries 0. For example, {"err_no":0,"data":{}} gives
                    // onWithdrawFail(-1, "").
                    callback.onWithdrawFail(if (code == 0) -1 else code, msg)
                }
            }
        })
    }
}
