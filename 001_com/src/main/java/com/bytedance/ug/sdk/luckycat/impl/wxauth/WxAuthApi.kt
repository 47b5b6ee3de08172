/*
 * Entry point for WeChat login. requestAuth registers a wrapper callback with WxAuthManager, then
 * either opens WXEntryActivity, whose onCreate starts the login, or starts it directly, depending
 * on config. The wrapper posts outcomes to the caller on the main thread and stores tokens by
 * login type. Context, token store and manager are resolved lazily on first use.
 */
package com.bytedance.ug.sdk.luckycat.impl.wxauth

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bytedance.ug.sdk.luckycat.api.utils.InnerManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.executor.TaskExecutor
import com.alralin.nounsdk.proguard.reward2.WxTokenRequest
import kotlin.jvm.JvmStatic

object WxAuthApi {
    /**
     * Resolved on first access of any lazy member, so InnerManager must already hold a context by
     * then.
     */
    private val contextLazy = lazy {
        InnerManager.getContext()
    }
    
    private val context: Context
        get() = contextLazy.value
    
    private val tokenStoreLazy = lazy {
        WxTokenStore.obtain(context)
    }
    
    private val tokenStore: WxTokenStore
        get() = tokenStoreLazy.value
    
    private val tokenCacheLazy = lazy {
        WxAuthManager.obtain(context)
    }
    
    private val tokenCache: WxAuthManager
        get() = tokenCacheLazy.value
    
    
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * 距上次获取 token 是否在 90 分钟以内
     */
    @JvmStatic
    fun isTokenValid(): Boolean {
        // Example: stored 1,000,000 and now 6,400,000 gives 5,400,000 ms, exactly 90 minutes, so
        // valid; one millisecond more is invalid.
        val wxAccessTokenTimestamp = tokenStore.getWxAccessTokenTimestamp()
        val nowTimestamp = SystemClock.elapsedRealtime()
        val interval = nowTimestamp - wxAccessTokenTimestamp
        Logger.i("WXAuth", "interval: $interval")
        // Zero or a negative interval, when the stored value is not below the current
        // elapsedRealtime, counts as invalid.
        return interval >= 1 && interval <= 90 * 60 * 1000
    }
    
    /**
     * 通过微信授权返回的 code 异步获取 token
     */
    @JvmStatic
    fun getToken(authCode: String, callback: WxAuthCallback) {
        Logger.i("WXAuth", "WXTokenHelper getToken, callback is $callback")
        val request = WxTokenRequest(authCode, callback)
        // The code exchange runs as a WxTokenRequest on TaskExecutor rather than on the calling
        // thread.
        TaskExecutor.execute(request)
    }
    
    interface WxAuthCallback {
        /**
         * Called if auth success
         */
        fun onSuccess(response: WxAuthResponse)
        
        /**
         * Called if auth failed
         */
        fun onFailure(errCode:Int,errMsg:String)
    }
    
    fun requestAuth(callback: WxAuthCallback) {
        // Registered before the login starts, so the result has a receiver when it arrives.
        tokenCache.registerCallback(TokenRequestCallback(callback))

        val wxAuthConfig = LuckyCatConfigManager.getInstance().wxAuthConfig

        if (wxAuthConfig.isUseSdkAuthAbility()) {
            WXEntryActivity.startAuth(context, WXEntryCallback())
        } else {
            tokenCache.startLogin()
        }
    }
    
    private class WXEntryCallback : WXEntryActivity.Callback {
        override fun onCreate() {
            // Defers startLogin until the entry activity has actually been created.
            tokenCache.startLogin()
        }
    }
    
    private class TokenRequestCallback(private val callback: WxAuthCallback) : WxAuthManager.AuthCallback {
        /**
         * This never changes, so isOneShot always returns true and the callback is dropped after one answer.
         */
        private val active = true

        override fun onAuthSuccess(resultMap: Map<String, Any?>) {
            // A missing key yields the text "null", since toString on a null Any? returns "null".
            val openId = resultMap[WXEntryActivity.AUTH_OPEN_ID].toString()
            Logger.i("WXAuth", "requestAuth: onSuccess, openId = $openId")
            val response = WxAuthResponse(0, "", "", 0, "", openId, "")
            // The caller gets a response with errCode 0, empty tokens and only openId filled,
            // posted to the main thread.
            mainHandler.post { callback.onSuccess(response) }
            val wxAuthManager = WxAuthManager.obtain(context)
            // Login type 2 stores a mini-program token, type 1 stores app tokens and notifies the
            // token listener on the current thread, and other values store nothing.
            when (wxAuthManager.getLoginType()) {
                // 小程序授权
                2 ->{
                   tokenStore.saveMiniProgramToken(response.accessToken,response.openId)
                }
                // App 授权
                1 -> {
                    tokenStore.saveWxToken(response.accessToken, response.refreshToken, response.openId)
                    //调用callback接口
                    val authCallback = tokenCache.getTokenListener()
                    authCallback?.onAuthResult(response.accessToken, response.refreshToken, response.openId)
                }

                //其他渠道或无效
                else -> {
                }
            }
        }

        override fun onAuthFailed() {
            Logger.i("WXAuth", "requestAuth onFailure")
            // Failures always reach the caller as code -999 on the main thread.
            mainHandler.post { callback.onFailure(-999, "Wechat auth failed") }
        }

        override fun isOneShot(): Boolean {
            return active
        }
    }
}
