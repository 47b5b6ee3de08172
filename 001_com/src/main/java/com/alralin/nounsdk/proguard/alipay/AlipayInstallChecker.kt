/*
 * Tells whether Alipay can be launched and runs its auth with a sign string from the server.
 * authWithSign rejects an empty sign or a missing top activity at once, on the calling thread.
 * Otherwise it runs AuthTask.authV2 through TaskExecutor, splits the returned result string into
 * key-value pairs, and posts the outcome to the main looper.
 */
package com.alralin.nounsdk.proguard.alipay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.AuthTask
import com.alralin.nounsdk.proguard.authmodel.AlipayAuthBean
import com.alralin.nounsdk.proguard.callback.ResultCallback
import com.alralin.nounsdk.proguard.executor.TaskExecutor
import com.alralin.nounsdk.proguard.lifecycle.ActivityTracker
import com.bytedance.ug.sdk.luckycat.utils.Logger

/**
 * 支付宝安装检测与授权：用服务端下发的签名串拉起支付宝授权，取回 auth_code 与 user_id。
 */
object AlipayInstallChecker {

    private const val TAG = "AlipayInstallChecker"
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 支付宝是否安装：能否处理 alipays:// 协议 */
    @JvmStatic
    fun isInstalled(context: Context?): Boolean {
        context ?: return false
        // Alipay counts as installed when some activity resolves a view intent for the alipays
        // scheme.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        return intent.resolveActivity(context.packageManager) != null
    }

    /**
     * 错误码：-1 签名为空，-2 取不到当前页面，-3 未取到授权码，-4 授权无结果。
     * 回调在主线程。
     */
    @JvmStatic
    fun authWithSign(sign: String?, callback: ResultCallback<AlipayAuthBean?>) {
        if (sign.isNullOrEmpty()) {
            callback.onResult(null, -1, "get_sign_failed")
            return
        }
        val activity = ActivityTracker.getTopActivity()
        if (activity == null) {
            callback.onResult(null, -2, "can_not_get_current_top_activity")
            return
        }
        TaskExecutor.execute(Runnable {
            val result: Map<String, String>? = AuthTask(activity).authV2(sign, true)
            Logger.d(TAG, "alipay auth result = $result")
            // result 形如 "success=true&result_code=200&auth_code=xxx&user_id=xxx"
            val params = HashMap<String, String>()
            val authResult: String = result?.get("result") ?: ""
            // Each pair splits at its first '=', so "auth_code=a=b" keeps "a=b". Pairs with no key
            // or no '=' are dropped, and a null result leaves params empty.
            for (pair in authResult.split("&")) {
                val index = pair.indexOf('=')
                if (index > 0) {
                    params[pair.substring(0, index)] = pair.substring(index + 1)
                }
            }
            val status: String? = result?.get("resultStatus")
            val authCode: String = params["auth_code"] ?: ""
            val userId: String = params["user_id"] ?: ""
            mainHandler.post {
                // Success needs resultStatus "9000", result_code "200" and a non-empty auth code
                // together, while the user id may still be empty. Any other combination gives -3
                // with the status in the message.
                if (result == null) {
                    callback.onResult(null, -4, "null")
                } else if (status == "9000" && params["result_code"] == "200" && authCode.isNotEmpty()) {
                    callback.onResult(AlipayAuthBean(authCode, userId), 0, null)
                } else {
                    callback.onResult(null, -3, "auth_code_is_null, status = $status")
                }
            }
        })
    }
}
