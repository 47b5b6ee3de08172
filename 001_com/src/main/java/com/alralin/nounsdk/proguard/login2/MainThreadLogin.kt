/*
 * Runs WeChat login in two stages: WxAuth authorization first and then, on success,
 * LoginManager.loginWithWeixin on a ThreadPlus background thread. An authorization failure is
 * posted to the UI thread instead.
 */
package com.alralin.nounsdk.proguard.login2

import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.callback.AccountCallback
import com.alralin.nounsdk.proguard.login3.LoginManager
import com.alralin.nounsdk.proguard.task.AccountTask
import com.alralin.nounsdk.proguard.wxauth.WxAuth
import com.alralin.nounsdk.proguard.wxauth.WxAuth.AuthCallback

class MainThreadLogin : AccountTask {
    override fun execute(callback: AccountCallback?) {
        // 走微信授权登录，失败回调切到主线程
        WxAuth.login(object : AuthCallback {
            override fun onSuccess() {
                dispatchLogin(callback)
            }

            override fun onFailure(code: Int, msg: String) {
                // Only this failure path is moved to the UI thread; the success path passes the
                // callback on unchanged.
                ThreadPlus.runInUIThread { notifyFailure(callback, code, msg) }
            }

            private fun notifyFailure(callback: AccountCallback?, code: Int, msg: String) {
                callback?.onFailure(code, msg)
            }
        })
    }

    /**
     * The callback passed on is the one TaskRegistry wrapped, so LoginManager reports through it.
     */
    private fun dispatchLogin(callback: AccountCallback?) {
        // 在子线程中登录
        ThreadPlus.submitRunnable { fetchUser(callback) }
    }

    private fun fetchUser(callback: AccountCallback?) {
        LoginManager.loginWithWeixin(callback)
    }
}
