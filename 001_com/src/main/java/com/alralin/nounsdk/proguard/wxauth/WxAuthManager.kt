/*
 * Starts an authorization through WxSdkConfig with scope "snsapi_userinfo" and state "ww". It then
 * turns the Bundle-based result into either a plain code string or an error code and message for a
 * CodeCallback. A success without an "auth_code" entry is reported as a failure, so onCode only
 * receives non-null codes.
 */
package com.alralin.nounsdk.proguard.wxauth

import android.os.Bundle
import com.alralin.nounsdk.proguard.accountauth.AuthCallback
import com.alralin.nounsdk.proguard.accountauth.AuthError
import com.alralin.nounsdk.proguard.gy.Logger2
import com.alralin.nounsdk.proguard.wxsdk.WxSdkConfig

object WxAuthManager {
    interface CodeCallback {
        fun onCode(code: String)
        fun onFailure(errorCode: Int, errorMsg: String)
    }

    fun requestUserInfo(callback: CodeCallback?) {
        val wxSdkConfig = WxSdkConfig
        if (wxSdkConfig == null) {
            Logger2.log("TTThirdCodeManger", "wx service is null")
            callback?.onFailure(-1, "auth service is null")
            return
        }
        wxSdkConfig.authorize("snsapi_userinfo", "ww", object : AuthCallback {
            override fun onSuccess(data: Bundle?) {
                Logger2.log("TTThirdCodeManger", "wx auth success: $data")
                // A null Bundle and a missing "auth_code" key both take the failure path with -1.
                val authCode = data?.getString("auth_code")
                if (authCode != null) {
                    callback?.onCode(authCode)
                } else {
                    callback?.onFailure(-1, "weixin code is null")
                }
            }

            override fun onError(error: AuthError?) {
                Logger2.log("TTThirdCodeManger", "wx auth error: ${error?.errorCode}, ${error?.errorMsg}, ${error?.isCancel}")
                var errCode = -1
                try {
                    errCode = error?.errorCode ?: -1
                } catch (e: Exception) {
                    Logger2.log("TTThirdCodeManger", "wx auth error2: ", e)
                }
                // A null error gives code -1 and the message "auth error".
                callback?.onFailure(errCode, error?.errorMsg ?: "auth error")
            }
        })
    }
}
