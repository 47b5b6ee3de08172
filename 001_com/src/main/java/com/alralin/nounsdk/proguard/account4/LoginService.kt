/*
 * Wraps the account backend in AccountSdk.service with the login flow, local state queries and
 * listener fan-out. login first returns the current user if one exists; otherwise it reports a
 * start event, checks that the chat app's package is installed and hands a LoginResultHandler to
 * the backend. That handler converts the backend user, passes the tokens to RewardSDK, answers the
 * caller, notifies listeners and reports the result with the elapsed time. logout and the expiry
 * check go through LogoutResultHandler the same way. Every state change ends in
 * notifyLoginStateChanged, which calls the registered listeners and then posts a LoginEvent on the
 * bus.
 */
package com.alralin.nounsdk.proguard.account4

import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import android.util.Log
import com.bytedance.alralin.reward.api.RewardSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.proguard.account2.AccountSdk
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.callback.AccountCallback
import com.alralin.nounsdk.proguard.event.LoginEvent
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

internal object LoginService {

    /**
     * Copy-on-write list, so notifyLoginStateChanged iterates a snapshot and a listener may add or
     * remove listeners while it is being called.
     */
    private val listeners = CopyOnWriteArrayList<LoginStateListener>()

    fun init(config: NounSdkConfig?) {
        NounAccountHolder.init(config)
    }

    fun isLoggedIn(): Boolean {
        return getUserInfo() != null
    }

    /**
     * Asks the package manager for the package; any Throwable, such as NameNotFoundException, is
     * treated as not installed.
     */
    private fun isWeChatInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES)
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * If the backend reports the session expired, logs out with no callback and enter_from "auto";
     * the expiry flag is returned either way.
     */
    fun checkExpiredAndAutoLogout(): Boolean {
        val expired = AccountSdk.service.isExpired()
        if (expired) {
            logout(AppContextHolder.context, null, "auto")
        }
        Log.d("LoginService", "checkExpiredAndAutoLogout: $expired")
        return expired
    }

    /**
     * Stores the user through the backend and then always tells listeners the user is logged in,
     * whatever the JSON held, null included.
     */
    fun saveUserInfo(userInfo: JSONObject?, map: Map<String, String>?) {
        AccountSdk.service.saveUserInfo(userInfo, map)
        notifyLoginStateChanged(true)
    }

    fun login(context: Context, callback: LoginCallback, enterFrom: String) {
        // Already logged in: the caller gets the current user at once, and neither a start event
        // nor a result event is logged.
        if (isLoggedIn() && getUserInfo() != null) {
            callback.onSuccess(getUserInfo()!!)
            return
        }

        reportLoginStart(enterFrom)
        // elapsedRealtime is monotonic, so the durations reported below are unaffected by
        // wall-clock changes.
        val start = SystemClock.elapsedRealtime()

        // A missing app fails with code -2 before the backend is called; if the check took 3 ms,
        // the result event carries code -2 and duration 3.
        if (!isWeChatInstalled(context)) {
            callback.onFailure(-2, "登录失败，请安装微信后重试")
            reportLoginResult(-2, SystemClock.elapsedRealtime() - start, enterFrom)
            return
        }

        AccountSdk.service.login(LoginResultHandler(callback, start, enterFrom))
    }

    fun logout(
        context: Context?,
        callback: ActionCallback?,
        enterFrom: String = ""
    ) {
        // Not being logged in counts as success: the callback fires immediately, with no logout
        // event and no backend call.
        if (!isLoggedIn()) {
            Log.d("LoginService", "")
            callback?.onSuccess()
            return
        }

        reportLogout(enterFrom)
        AccountSdk.service.logout(LogoutResultHandler(callback))
    }

    fun getUserInfo(): UserInfo? {
        return AccountSdk.service.getUser()?.let { UserInfo.Factory.fromAccountUser(it) }
    }

    /**
     * Falls back to the backend's stored session when there is no current user; both go through
     * the same conversion, so an empty openId still yields null.
     */
    fun getUserInfoOrCache(): UserInfo? {
        return getUserInfo() ?: AccountSdk.service.getSession()?.let {
            UserInfo.Factory.fromAccountUser(it)
        }
    }

    /**
     * Skips a listener that is already in the list, so registering it twice does not double its
     * notifications.
     */
    fun addListener(listener: LoginStateListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: LoginStateListener) {
        listeners.remove(listener)
    }

    /**
     * Uses a token refresh as the login check: backend success maps to true and any failure to
     * false; listeners are not notified.
     */
    fun checkLoginStatus(callback: (Boolean) -> Unit) {
        AccountSdk.service.refreshToken(LoginCheckHandler(callback))
    }

    fun notifyLoginStateChanged(isLoggedIn: Boolean) {
        listeners.forEach { listener ->
            listener.onLoginStateChanged(isLoggedIn)
        }
        // The posted LoginEvent carries no state, so bus subscribers learn only that something
        // changed.
        EventBus.getInstance().post(LoginEvent())
    }

    private fun reportLoginStart(enterFrom: String) {
        val obj = JSONObject().apply { put("enter_from", enterFrom) }
        EventLogger.logEvent("noun_login_start", obj)
    }

    private fun reportLoginResult(code: Int, duration: Long, enterFrom: String) {
        val obj = JSONObject().apply {
            put("enter_from", enterFrom)
            put("duration", duration)
            put("code", code)
        }
        EventLogger.logEvent("noun_login_result", obj)
    }

    private fun reportLogout(enterFrom: String) {
        val obj = JSONObject().apply { put("enter_from", enterFrom) }
        EventLogger.logEvent("noun_logout", obj)
    }

    /**
     * Login result adapter: it measures the duration from the startTime given by login and reports
     * every outcome under the same enter_from.
     */
    private class LoginResultHandler(
        private val callback: LoginCallback,
        private val startTime: Long,
        private val enterFrom: String
    ) : AccountCallback {
        override fun onSuccess(nounUser: com.alralin.nounsdk.proguard.user.UserInfo2) {
            val userInfo = UserInfo.Factory.fromAccountUser(nounUser)
            // The conversion returns null when openId is missing or empty; that counts as a
            // failure with code -1 even though the backend succeeded.
            if (userInfo != null) {
                // The old token cache is cleared before the new tokens are handed over, and the
                // caller hears of success before the listeners do.
                RewardSDK.clearWXTokenCache()
                RewardSDK.transmitWxTokenToSDK(
                    nounUser.accessToken,
                    nounUser.refreshToken,
                    nounUser.thirdPartyOpenId
                )
                callback.onSuccess(userInfo)
                notifyLoginStateChanged(true)
                EventLogger.logEvent("grown_attribution_event_activition_login")
                reportLoginResult(0, SystemClock.elapsedRealtime() - startTime, enterFrom)
            } else {
                callback.onFailure(-1, "登录失败，请稍后重试")
                reportLoginResult(-1, SystemClock.elapsedRealtime() - startTime, enterFrom)
            }
        }

        override fun onFailure(code: Int, msg: String) {
            // The backend code is kept, but its message is replaced by a fixed user-facing text.
            callback.onFailure(code, "登录失败，请稍后重试")
            reportLoginResult(code, SystemClock.elapsedRealtime() - startTime, enterFrom)
        }
    }

    private class LoginCheckHandler(
        private val callback: (Boolean) -> Unit
    ) : AccountCallback {
        override fun onSuccess(nounUser: com.alralin.nounsdk.proguard.user.UserInfo2) {
            callback(true)
        }

        override fun onFailure(code: Int, msg: String) {
            callback(false)
        }
    }

    private class LogoutResultHandler(
        private val callback: ActionCallback?
    ) : AccountCallback {
        /**
         * The user argument is ignored; tokens are cleared and listeners are told logged out
         * before the optional callback runs.
         */
        override fun onSuccess(nounUser: com.alralin.nounsdk.proguard.user.UserInfo2) {
            RewardSDK.clearWXTokenCache()
            notifyLoginStateChanged(false)
            callback?.onSuccess()
        }

        /**
         * Failure leaves the tokens and the listeners untouched and only informs the optional
         * callback.
         */
        override fun onFailure(code: Int, msg: String) {
            callback?.onFailure()
        }
    }
}
