/*
 * Runs a withdrawal from start to finish. start cancels any earlier pending attempt and tracks the
 * start; goWithdraw then logs in when needed, dispatchByType picks the Alipay or WeChat path, and
 * each path authenticates and calls the repository. Failures are reduced to three codes: 67003 for
 * login, 67001 for auth or declined privacy, and 67002 for the withdraw API. The static
 * pendingCallback marks the one live attempt, and every result handler returns early unless its
 * wrapper is still pending. If the first request fails with 67001 or 67002, the whole flow reruns
 * with the optional second request.
 */
package com.alralin.nounsdk.proguard.withdraw

import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.impl.privacy.PrivacyDialogActivity
import com.bytedance.ug.sdk.luckycat.impl.privacy.PrivacyHelper
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.api.WithdrawApi.WithdrawApiCallback
import com.alralin.nounsdk.proguard.authflow.AuthCallback
import com.alralin.nounsdk.proguard.authflow.AuthDataAli
import com.alralin.nounsdk.proguard.authflow.AuthDataWx
import com.alralin.nounsdk.proguard.authflow.AuthExecutor
import com.alralin.nounsdk.proguard.authflow.AuthRequest
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.repository.WithdrawRepository

internal class WithdrawService(
        val repository: WithdrawRepository,
        val authService: AuthExecutor,
) : WithdrawStarter {
    /**
     * Login runs only when isWithdrawPostLoginEnabled is true and the user is signed out; in every
     * other case dispatch happens at once. A login failure reports 67003, which start never treats
     * as a reason to fall back, so it ends the attempt even when a second request exists.
     */
    private fun goWithdraw(request: WithdrawRequest, callback: WithdrawCallback) {
        val withdrawWithoutSignIn = SettingsManager.isWithdrawPostLoginEnabled
        val isSignIn = LuckyCatConfigManager.getInstance().isLogin
        Logger.d("Withdraw", "goWithdraw, withdrawWithoutSignIn = $withdrawWithoutSignIn, isSignIn = $isSignIn")
        if (withdrawWithoutSignIn && !isSignIn) {
            // 用户未登录，先登录
            Logger.d("Withdraw", "not sign in, sign in first.")

            LuckyCatConfigManager.getInstance().login(request.context, "", "", object : ILoginCallback {
                override fun loginSuccess() {
                    Logger.d("Withdraw", "login success")
                    dispatchByType(request, callback)
                }

                // The login error code and message are dropped here; the caller only ever receives
                // 67003.
                override fun loginFailed(errCode: Int, errMsg: String?) {
                    Logger.d("Withdraw", "login fail")
                    callback.onFailure(67003, "login fail")
                }
            })
        } else {
            dispatchByType(request, callback)
        }
    }

    private fun dispatchByType(
            request: WithdrawRequest,
            callback: WithdrawCallback
    ) {
        // Each WithdrawType value maps to exactly one channel path, and the callback is passed
        // through unchanged so the path reports straight to start's wrapper.
        when (request.type) {
            WithdrawType.ALIPAY -> withdrawByAlipay(request, callback)
            WithdrawType.WX -> withdrawByWechat(request, callback)
        }
    }

    /**
     * Three asynchronous stages nest here: privacy consent, auth, then the repository call using
     * the auth's id and accessToken. A failure at any stage reports once and stops the chain.
     */
    private fun withdrawByWechat(
            request: WithdrawRequest,
            callback: WithdrawCallback
    ) {
        Logger.d("Withdraw", "goto wechat $request")

        // onAgree() goes on to WeChat auth; onDisagree() fails with the auth code 67001, so declining can still
        // trigger the fallback.
        PrivacyHelper.checkPrivacy(request.context, object : PrivacyDialogActivity.PrivacyCallback {
            override fun onAgree() {
                Logger.d("Withdraw", "agree")
                authService.authenticate(AuthRequest(request.context, request.enterFrom), object : AuthCallback<AuthDataWx> {
                    override fun onSuccess(data: AuthDataWx) {
                        Logger.d("Withdraw", "wx auth success $data")
                        repository.requestWxWithdraw(request.cashAmount, request.cashTaskKey, data.id, data.accessToken, request.urlParams, object: WithdrawApiCallback {
                            override fun onWithdrawSuccess(recordId: String) {
                                Logger.d("Withdraw", "wx withdraw success $recordId")
                                // The response pairs the server's recordId with the type, amount
                                // and task key taken from the request.
                                callback.onSuccess(WithdrawResp(recordId, request.type, request.cashAmount, request.cashTaskKey))
                            }

                            override fun onWithdrawFail(code: Int, errMsg: String) {
                                Logger.d("Withdraw", "wx withdraw fail code: $code, msg: $errMsg")
                                // The API's own code and message are only logged; the caller
                                // always sees 67002, which makes this failure eligible for the
                                // fallback request.
                                callback.onFailure(67002, "withdraw api fail")
                            }

                        })
                    }

                    override fun onError(code: Int, msg: String) {
                        Logger.d("Withdraw", "wx auth fail code: $code msg: $msg")
                        // Every auth error is mapped to 67001, whatever its original code.
                        callback.onFailure(67001, "withdraw auth fail")
                    }
                })
            }

            override fun onDisagree() {
                Logger.d("Withdraw", "disagree")
                callback.onFailure(67001, "withdraw auth fail")
            }

        })
    }

    /**
     * No privacy check runs before auth on this path, and the repository receives only the Alipay
     * userId, with no token.
     */
    private fun withdrawByAlipay(
            request: WithdrawRequest,
            callback: WithdrawCallback
    ) {
        Logger.d("Withdraw", "goto alipay $request")
        authService.authenticate(AuthRequest(request.context, request.enterFrom), object : AuthCallback<AuthDataAli> {
            override fun onSuccess(data: AuthDataAli) {
                Logger.d("Withdraw", "request ali auth success $data")
                repository.requestAliWithdraw(request.cashAmount, request.cashTaskKey, data.userId, request.urlParams, object : WithdrawApiCallback {
                    override fun onWithdrawSuccess(recordId: String) {
                        Logger.d("Withdraw", "goWithdrawByAlipay withdrawCallback onSuccess $recordId")
                        callback.onSuccess(WithdrawResp(recordId, request.type, request.cashAmount, request.cashTaskKey))
                    }

                    override fun onWithdrawFail(code: Int, errMsg: String) {
                        Logger.d("Withdraw", "goWithdrawByAlipay withdrawCallback onFail $code, $errMsg")
                        callback.onFailure(67002, "withdraw api fail")
                    }

                })
            }

            override fun onError(code: Int, msg: String) {
                Logger.d("Withdraw", "request ali auth fail $code $msg")
                callback.onFailure(67001, "withdraw auth fail")
            }
        })
    }

    /**
     * second is the fallback request and runs only after a 67001 or 67002 failure of the first.
     * Tracking always records the first request's enterFrom and type, even when the fallback
     * produced the result.
     */
    override fun start(request: WithdrawRequest, second: WithdrawRequest?, callback: WithdrawCallback) {
        Logger.d("Withdraw", "withdraw start")

        // Starting while an attempt is pending cancels it through its caller and clears the slot,
        // so any later result from the old wrapper fails the identity check and is dropped.
        pendingCallback.apply {
            if (this != null) {
                Logger.d("Withdraw", "previous withdraw not end? cancel it")
                this.onCancel()
                pendingCallback = null
            }
        }

        LuckyCatConfigManager.getInstance().report("start_withdraw")
        WithdrawTracker.trackStart(request.enterFrom)

        val wrapperCallback = object: WithdrawCallback {
            override fun onSuccess(res: WithdrawResp) {
                Logger.d("Withdraw", "withdraw first request success $res")
                // The identity comparison with !== detects that a newer start has replaced
                // pendingCallback, which means this result belongs to a superseded attempt.
                if (pendingCallback !== this) return
                WithdrawTracker.trackResult(request.enterFrom, request.type, 0)

                callback.onSuccess(res)
                pendingCallback = null
            }

            override fun onFailure(errCode: Int, errStr: String) {
                Logger.d("Withdraw", "withdraw first request fail code: $errCode msg: $errStr")
                if (pendingCallback !== this) return
                // The fallback's handlers compare against this wrapper rather than themselves,
                // because pendingCallback stays set to the first wrapper for the whole fallback
                // run.
                val wrapper = this
                // auth or api failures retry with the fallback request
                if (second != null && (errCode == 67001 || errCode == 67002)) {
                    Logger.d("Withdraw", "withdraw fallback request start")
                    goWithdraw(second, object: WithdrawCallback {
                        override fun onSuccess(res: WithdrawResp) {
                            Logger.d("Withdraw", "withdraw fallback request success $res")
                            if (pendingCallback !== wrapper) return
                            WithdrawTracker.trackResult(request.enterFrom, request.type, 0)
                            callback.onSuccess(res)
                            pendingCallback = null
                        }

                        override fun onFailure(errCode: Int, errStr: String) {
                            Logger.d("Withdraw", "withdraw fallback request fail code: $errCode msg: $errStr")
                            if (pendingCallback !== wrapper) return
                            // The caller and tracking see the fallback's own error code; the first
                            // failure's code appears only in the log.
                            WithdrawTracker.trackResult(request.enterFrom, request.type, errCode)
                            callback.onFailure(errCode, errStr)
                            pendingCallback = null
                        }

                        override fun onCancel() {
                            callback.onCancel()
                        }

                    })
                } else {
                    Logger.d("Withdraw", "withdraw no fallback request, return")
                    WithdrawTracker.trackResult(request.enterFrom, request.type, errCode)
                    callback.onFailure(errCode, errStr)
                    pendingCallback = null
                }
            }

            // start calls this on the pending wrapper and then clears pendingCallback itself, so
            // nothing is cleared here.
            override fun onCancel() {
                callback.onCancel()
            }
        }

        // The wrapper must be registered before goWithdraw runs; otherwise a path that reported
        // synchronously would fail the identity check and its result would be dropped.
        pendingCallback = wrapperCallback
        goWithdraw(request, wrapperCallback)
    }

    companion object {
        /**
         * Because it lives in the companion, this slot is shared by every WithdrawService
         * instance. It holds the wrapper of the one attempt whose results are still delivered, or
         * null when no attempt is pending.
         */
        private var pendingCallback: WithdrawCallback? = null
    }
}
