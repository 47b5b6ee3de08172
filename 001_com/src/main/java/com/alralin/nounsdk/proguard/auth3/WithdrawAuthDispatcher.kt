/*
 * Picks an authorization channel from the data type that the callback declares. WeChat requests
 * run one of two WeChat flows, chosen by a stored login type. Alipay requests go through cached
 * info, install and SDK checks, a server query and finally an in-app authorization. Each path
 * reports its start and finish to AuthLogger with a channel label and a result code, and answers
 * the callback with data or a numeric 66xxx error. When the WeChat login type is still 0 it is
 * loaded from SettingsLoader on a ThreadPlus worker and stored, so later requests skip that
 * lookup. request.useCache decides whether stored tokens or stored Alipay info may be returned
 * without a new authorization.
 */
package com.alralin.nounsdk.proguard.auth3

import android.util.Log
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthApi
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthManager
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthResponse
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxTokenStore
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.alipay.AlipayAuthManager
import com.alralin.nounsdk.proguard.alipay.AlipayAuthStore
import com.alralin.nounsdk.proguard.alipay.AlipayInstallChecker
import com.alralin.nounsdk.proguard.authflow.AuthCallback
import com.alralin.nounsdk.proguard.authflow.AuthDataAli
import com.alralin.nounsdk.proguard.authflow.AuthDataWx
import com.alralin.nounsdk.proguard.authflow.AuthExecutor
import com.alralin.nounsdk.proguard.authflow.AuthLogger
import com.alralin.nounsdk.proguard.authflow.AuthRequest
import com.alralin.nounsdk.proguard.authmodel.UserAuthState
import com.alralin.nounsdk.proguard.event.Event
import com.alralin.nounsdk.proguard.event.EventBus
import com.alralin.nounsdk.proguard.event.EventListener
import com.alralin.nounsdk.proguard.event.WxLoginEvent
import com.alralin.nounsdk.proguard.callback.ResultCallback
import com.alralin.nounsdk.proguard.reward2.SettingsCallback
import com.alralin.nounsdk.proguard.reward2.SettingsLoader
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 提现领域的授权调用
 */
class WithdrawAuthDispatcher : AuthExecutor {
    override fun <T> authenticate(request: AuthRequest, callback: AuthCallback<in T>) {
        // The channel is not in the request; it is read from the first generic interface of the
        // callback's runtime class. A callback declared as object : AuthCallback<AuthDataWx>
        // yields AuthDataWx. A non-generic callback, or one with no interfaces, gives null here
        // (an index failure is caught and logged), and then neither branch below is taken.
        val dataType = runCatching<Type?> {
            val genericInterfaces = callback::class.java.genericInterfaces
            val parameterizedType = genericInterfaces[0] as? ParameterizedType
            parameterizedType?.actualTypeArguments?.get(0)
        }.getOrElse { throwable ->
            Logger.e("Auth","requestAuth parse parameterized type failed, errMsg = ${throwable.message}")
            null
        }

        // Class objects compare by identity, so only an exact AuthDataWx type argument matches; a
        // subtype or a wildcard type does not.
        if (dataType == AuthDataWx::class.java) {
            // Unchecked cast; the type test above is what justifies it.
            val authCallback = callback as AuthCallback<in AuthDataWx>
            // The start is reported before the login type is resolved, so for type 0 it comes
            // before the settings request.
            AuthLogger.instance.reportAuthStart(request.enterFrom, "wx")
            // Login type 0 makes the code load the type from settings on a background thread. The
            // returned weixinType is saved through setLoginType before dispatch, so the next
            // request goes straight to the 1 or 2 branch.
            when (WxAuthManager.obtain(request.context).getLoginType()) {
                0 -> ThreadPlus.submitRunnable(
                    SettingsLoader(object : SettingsCallback {
                        override fun onWeixinType(weixinType: Int) {
                            WxAuthManager.obtain(request.context).setLoginType(weixinType)
                            when(weixinType) {
                                1 -> withdrawByWechatOpenId(request, authCallback)
                                2 -> withdrawByWechatAccessToken(request, authCallback)
                            }
                        }

                        // Nothing is stored when the settings fail, so the next request with type
                        // 0 asks the settings again; this request ends with 66106.
                        override fun onFallback() {
                            Log.d("Auth","request WxAuth config false");
                            callback.onError(
                                66106,
                                "wx auth type settings failed"
                            );
                        }
                    })
                )
                // Stored type 1 runs the open-id flow and type 2 runs the access-token flow, the
                // same mapping as in onWeixinType above.
                1 -> withdrawByWechatOpenId(request, authCallback)
                2 -> withdrawByWechatAccessToken(request, authCallback)
            }
        } else if (dataType == AuthDataAli::class.java) {
            val authCallback = callback as AuthCallback<in AuthDataAli>
            // Unlike WeChat, Alipay has a single flow, with no login-type lookup.
            AuthLogger.instance.reportAuthStart(request.enterFrom, "ali")
            withdrawByAlipay(request, authCallback)
        }
    }

    /**
     * 微信提现
     */
    private fun withdrawByWechatAccessToken(request: AuthRequest, callback: AuthCallback<in AuthDataWx>) {
        // Checks run in order. WeChat not installed gives 66101. With useCache, a stored
        // mini-program access token is returned; only its presence is tested. Otherwise a fresh
        // authorization is requested if an app id is configured, and 66103 is returned if not.
        val context = request.context
        // Failure mapping: -9991 becomes 66105, and every other code, -999 included, becomes
        // 66104. reportAuthFinish receives the raw WeChat code, not the mapped one.
        val wxCallback: WxAuthApi.WxAuthCallback = object : WxAuthApi.WxAuthCallback {
            override fun onSuccess(data: WxAuthResponse) {
                Logger.d("Auth","goWithdrawByWechat wxCallback onSuccess ${data}")
                callback.onSuccess(AuthDataWx(data.openId, data.accessToken))
                AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", 0)
            }

            override fun onFailure(code: Int, msg: String) {
                Logger.d("Auth","goWithdrawByWechat wxCallback onFailure ${code} ${msg}")

                when (code) {
                    -9991 -> callback.onError(
                        66105,
                        "refresh token failed"
                    )

                    -999 -> callback.onError(
                        66104,
                        "user auth fail"
                    )

                    else -> callback.onError(
                        66104,
                        "user auth fail"
                    )
                }
                AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", code)
            }
        }

        if (!WxAuthManager.obtain(context).isWxInstalled()) {
            Logger.d("Auth","goWithdrawByWechat WITHDRAW_WX_NO_INSTALL")
            callback.onError(66101, "wechat_not_installed")
            AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", 66101)
        } else if (request.useCache && WxTokenStore.obtain(context)
                .getMiniProgramAccessToken() != null
        ) {
            Logger.d("Auth","goWithdrawByMiniProgram access_token有效")
            // The open id is not part of the cache test, so a missing one is sent as an empty
            // string alongside the stored token.
            val openId: String = WxTokenStore.obtain(context).getMiniProgramOpenId() ?: ""
            val accessToken: String = WxTokenStore.obtain(context).getMiniProgramAccessToken() ?: ""
            callback.onSuccess(AuthDataWx(openId, accessToken))
            AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", 0)
        } else {
            val appId = WxAuthManager.obtain(context).getAppid()
            if (!appId.isNullOrEmpty()) {
                // In this flow the outcome arrives only through wxCallback; no EventBus listener
                // is registered.
                WxAuthApi.requestAuth(wxCallback)
            } else {
                Logger.d("Auth","goWithdrawByWechat no_params")
                callback.onError(66103, "no wx appid")
                AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", 66103)
            }
        }
    }

    /**
     * 微信开平提现
     */
    private fun withdrawByWechatOpenId(request: AuthRequest, callback: AuthCallback<in AuthDataWx>) {
        // Uses the same install and app-id checks and error codes as the access-token flow. The
        // cached path needs three things at once: a stored WeChat open id,
        // WxAuthApi.isTokenValid() and useCache. It returns the stored WeChat tokens, not the
        // mini-program ones.
        val context = request.context
        // Uses the same failure mapping as the access-token flow: -9991 gives 66105, and anything
        // else gives 66104 with the raw code logged.
        val wxCallback: WxAuthApi.WxAuthCallback = object : WxAuthApi.WxAuthCallback {
            override fun onSuccess(data: WxAuthResponse) {
                Logger.d("Auth","goWithdrawByWechat wxCallback onSuccess ${data}")
                callback.onSuccess(AuthDataWx(data.openId, data.accessToken))
                AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", 0)
            }

            override fun onFailure(code: Int, msg: String) {
                Logger.d("Auth","goWithdrawByWechat wxCallback onFailure ${code} ${msg}")

                when (code) {
                    -9991 -> callback.onError(
                        66105,
                        "refresh token failed"
                    )

                    -999 -> callback.onError(
                        66104,
                        "user auth fail"
                    )

                    else -> callback.onError(
                        66104,
                        "user auth fail"
                    )
                }
                AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", code)
            }
        }

        // This install check runs before the cache test, so even a valid cached token is not
        // returned when WeChat is missing.
        if (!WxAuthManager.obtain(context).isWxInstalled()) {
            Logger.d("Auth","goWithdrawByWechat WITHDRAW_WX_NO_INSTALL")
            callback.onError(66101, "wechat_not_installed")
            AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", 66101)
        } else if (WxTokenStore.obtain(context)
                .getWxOpenId() != null && WxAuthApi
                .isTokenValid() && request.useCache
        ) {
            Logger.d("Auth","goWithdrawByWechat open_id有效")
            val openId: String = WxTokenStore.obtain(context).getWxOpenId() ?: ""
            val accessToken: String = WxTokenStore.obtain(context).getWxAccessToken() ?: ""
            callback.onSuccess(AuthDataWx(openId, accessToken))
            AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", 0)
        } else {
            val appId = WxAuthManager.obtain(context).getAppid()
            if (!appId.isNullOrEmpty()) {
                Logger.d("Auth","goWithdrawByWechat 微信授权获取access_token " + "appId = " + WxAuthManager.obtain(
                    context
                ).getAppid())
                // The listener is registered before requestAuth, so a WxLoginEvent posted during
                // the request is seen. It ignores other event types and unregisters itself on the
                // first WxLoginEvent. In this flow both this listener and wxCallback call the user
                // callback.
                EventBus.getInstance().register(object : EventListener {
                    override fun onEvent(event: Event?) {
                        Logger.d("Auth","received event className :" + event?.javaClass?.name)
                        if (event is WxLoginEvent) {
                            // 注销当前EventListener
                            EventBus.getInstance().unregister(this)
                            // Success needs both the event's success flag and a non-empty open id;
                            // a successful event without an open id ends as 66102. A null access
                            // token is sent as an empty string.
                            val success = event.isSuccess && !event.openId.isNullOrEmpty()
                            if (success) {
                                // 授权成功, 执行回调
                                Logger.d("Auth","redPacket wx success, from user token.")
                                callback.onSuccess(AuthDataWx(event.openId ?: "", event.accessToken ?: ""))
                                AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", 0)
                            } else if (!success) {
                                Logger.d("Auth","redPacket wx failed")
                                callback.onError(
                                    66102,
                                    "dev's transmission is wrong or refresh token failed"
                                )
                                AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", 66102)
                            }
                        }
                    }
                })
                // requestAuth is called only after the listener is in place; calling it before
                // registration could let the login event pass unseen.
                WxAuthApi.requestAuth(wxCallback)
            } else {
                Logger.d("Auth","goWithdrawByWechat no_params")
                callback.onError(66103, "no wx appid")
                AuthLogger.instance.reportAuthFinish(request.enterFrom, "wx", 66103)
            }
        }
    }

    /**
     * Tries each step in turn: cached info, the install check (66001), the SDK check (66002), the
     * server-held auth info, then an in-app Alipay authorization. Each early exit returns, so the
     * later steps never run after an answer.
     */
    private fun withdrawByAlipay(request: AuthRequest, callback: AuthCallback<in AuthDataAli>) {
        val tag = "Auth"
        Logger.d(tag, "requestAuthAli start")
        val context = request.context

        val authStore = AlipayAuthStore.obtain(context)
        // Cached info counts only when the stored array has exactly three entries, read as userId,
        // nickName and mobile, the user id is non-empty and useCache is set. For example,
        // ["u1","n","m"] with useCache false falls through to the install check.
        authStore.authInfo?.takeIf { it.size == 3 }?.let {
            val userId = it[0]
            val nickName = it[1]
            val mobile = it[2]
            if (!userId.isNullOrEmpty() && request.useCache) {
                Logger.d(tag, "getAuthInfo,  userId = $userId, nickName = $nickName， mobile = $mobile")
                callback.onSuccess(AuthDataAli(userId, nickName, mobile))
                AuthLogger.instance.reportAuthFinish(request.enterFrom, "ali", 0)
                // This is a non-local return from the inline let, so it leaves withdrawByAlipay
                // itself, not just the lambda.
                return
            }
        }

        // The install and SDK checks come after the cache, so cached info is still returned when
        // Alipay is absent.
        if (!AlipayInstallChecker.isInstalled(context)) {
            Logger.d(tag, "goWithdrawByAlipay: alipay not installed.")
            callback.onError(66001, "alipay_not_installed")
            AuthLogger.instance.reportAuthFinish(request.enterFrom, "ali", 66001)
            return
        }
        if (!AlipayAuthManager.isAlipaySdkAvailable()) {
            Logger.d(tag, "goWithdrawByAlipay: alipay api not exist.")
            callback.onError(66002, "alipay_api_not_exist")
            AuthLogger.instance.reportAuthFinish(request.enterFrom, "ali", 66002)
            return
        }

        // A server code of 0 counts as success: the four fields are saved through authStore.save,
        // and userId, authCode and nickName go to the callback. Any nonzero code falls back to
        // requestAlipayAuth. This query runs whether or not useCache is set.
        AlipayAuthManager.requestServerAuthInfo(object : ResultCallback<UserAuthState?> {
            override fun onResult(t: UserAuthState?, code: Int, msg: String?) {
                if (code == 0) {
                    // Precondition: a code-0 result must carry a state, or the !! throws
                    // NullPointerException.
                    authStore.save(
                        t!!.userId,
                        t.authCode,
                        t.nickName,
                        t.mobile
                    )
                    Logger.d(
                        tag,
                        "goWithdrawByAlipay: query auth info from server: userId = ${t.userId}, nickName = ${t.authCode}， mobile = ${t.nickName},  timestamp = ${t.mobile}"
                    )
                    callback.onSuccess(AuthDataAli(t.userId, t.authCode, t.nickName))
                } else if (code != 0) {
                    Logger.d(
                        tag,
                        "goWithdrawByAlipay: query auth info from server failed, request alipay auth. "
                    )
                    requestAlipayAuth(request, callback)
                }
            }
        })
    }

    /**
     * Success needs both a non-null state and code 0. A null state with code 0 falls into the else
     * branch, where code 0 matches no case and maps to 66003.
     */
    private fun requestAlipayAuth(request: AuthRequest, callback: AuthCallback<in AuthDataAli>) {
        AlipayAuthManager.requestAlipayAuth(object : ResultCallback<UserAuthState?> {
            override fun onResult(t: UserAuthState?, code: Int, msg: String?) {
                if (t != null && code == 0) {
                    callback.onSuccess(
                        AuthDataAli(
                            t.userId,
                            t.authCode,
                            t.nickName
                        )
                    )
                    Logger.d(
                        "Auth",
                        "goWithdrawByAlipay: requestAlipayAuth success, withdraw by alipay"
                    )
                } else if (t == null || code != 0) {
                    // Maps -1 through -5 to 66003 through 66007, and -200 to 66008; any other code
                    // is reported as 66003. Unlike the WeChat flows, the finish report carries the
                    // mapped code and is sent before the callback.
                    when (code) {
                        -1 -> {
                            AuthLogger.instance.reportAuthFinish(request.enterFrom, "ali", 66003)
                            callback.onError(
                                66003,
                                "get_sign_failed, errCode = -1"
                            )
                        }

                        -2 -> {
                            AuthLogger.instance.reportAuthFinish(request.enterFrom, "ali", 66004)
                            callback.onError(
                                66004,
                                "can_not_get_current_top_activity, errCode = -2"
                            )
                        }

                        -3 -> {
                            AuthLogger.instance.reportAuthFinish(request.enterFrom, "ali", 66005)
                            callback.onError(
                                66005,
                                "auth_code_is_null, errCode = -3"
                            )
                        }

                        -4 -> {
                            AuthLogger.instance.reportAuthFinish(request.enterFrom, "ali", 66006)
                            callback.onError(
                                66006,
                                "null, errCode = -4"
                            )
                        }

                        -5 -> {
                            AuthLogger.instance.reportAuthFinish(request.enterFrom, "ali", 66007)
                            callback.onError(
                                66007,
                                "auth_time_out, errCode = -5"
                            )
                        }

                        -200 -> {
                            AuthLogger.instance.reportAuthFinish(request.enterFrom, "ali", 66008)
                            callback.onError(
                                66008,
                                "get_user_info_failed"
                            )
                        }

                        else -> {
                            AuthLogger.instance.reportAuthFinish(request.enterFrom, "ali", 66003)
                            callback.onError(
                                66003,
                                "get_sign_failed, errCode = -1"
                            )
                        }
                    }
                    // Written after the callback returns, so it follows any work the callback does
                    // synchronously.
                    Logger.d(
                        "Auth",
                        "goWithdrawByAlipay: requestAlipayAuth failed, callback invoked."
                    )
                }
            }
        })
    }
}
