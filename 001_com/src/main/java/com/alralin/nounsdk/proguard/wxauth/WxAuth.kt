/*
 * Logs in in two stages: WxAuthManager first obtains an authorization code, then requestToken
 * passes that code to TaskManager, which answers with a UserResponse. Every outcome, including an
 * empty code or a null response, is reported through the caller's AuthCallback, and a null
 * callback simply drops it.
 */
package com.alralin.nounsdk.proguard.wxauth

import android.text.TextUtils
import com.alralin.nounsdk.proguard.response.BaseCallback
import com.alralin.nounsdk.proguard.response.UserResponse
import com.alralin.nounsdk.proguard.task.TaskManager
import com.alralin.nounsdk.proguard.init.AccountInitializer
import com.alralin.nounsdk.proguard.gy.Logger2

object WxAuth {
    interface AuthCallback {
        fun onSuccess()
        fun onFailure(code: Int, errorMsg: String)
    }

    fun login(callback: AuthCallback?) {
        WxAuthManager.requestUserInfo(object : WxAuthManager.CodeCallback {
            override fun onCode(code: String) {
                // An empty code is rejected here with failure code -1, so the token task is never
                // started without a code.
                if (TextUtils.isEmpty(code)) {
                    callback?.onFailure(-1, "auth code empty")
                    return
                }
                requestToken(code, callback)
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                callback?.onFailure(errorCode, errorMsg)
            }
        })
    }

    private fun requestToken(code: String, callback: AuthCallback?) {
        // The app id is read from AccountInitializer.config when this call runs, and "weixin", the
        // code and 0 are passed as given.
        TaskManager.getInstance().execute(
                AccountInitializer.config.getAppId(),
                "weixin",
                code,
                0,
                null,
                object : BaseCallback<UserResponse>() {
                    override fun handle(response: UserResponse?) {
                        Logger2.log("TTOAuth2", "wx auth task: ${response?.success}, ${response?.message}")
                        // Success needs both a non-null response and its success flag. A null
                        // response takes the else branch, which reports -1 and a default message.
                        if (response != null && response.success) {
                            Logger2.log("TTOAuth2", "wx auth token: ${response.userId}")
                            callback?.onSuccess()
                        } else {
                            Logger2.log("TTOAuth2", "wx auth token err: ${response?.errorCode}, ${response?.requestId}")
                            Logger2.log("TTOAuth2", "wx auth token err2: ${response?.subCode}, ${response?.logId}")
                            callback?.onFailure(response?.errorCode ?: -1, response?.message ?: "account sso auth error")
                        }
                    }
                }
        )
    }
}
