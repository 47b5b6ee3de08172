/*
 * Implements AccountService as a singleton that sends login and logout through
 * TaskRegistry.dispatch with a LoginType and answers user and expiry queries from UserSession.
 * saveUserInfo stores a parsed user as the secondary user and passes headers to UserTokenStore as
 * a backup token. refreshToken moves the user_info POST onto a ThreadPlus worker. There,
 * fetchUserInfo checks the raw response, parses it into an ApiResponse and saves the returned
 * user. Each branch of fetchUserInfo ends in exactly one notify helper on the UI thread, and a
 * null callback makes every helper a no-op.
 */
package com.alralin.nounsdk.proguard.account3

import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.account2.AccountService
import com.alralin.nounsdk.proguard.callback.AccountCallback
import com.alralin.nounsdk.proguard.task.TaskRegistry
import com.alralin.nounsdk.proguard.gy.UserSession
import com.alralin.nounsdk.proguard.gy.UserTokenStore
import com.alralin.nounsdk.proguard.login3.LoginType
import com.alralin.nounsdk.proguard.network.ApiResponse
import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import com.alralin.nounsdk.proguard.user.UserInfo2
import org.json.JSONException
import org.json.JSONObject

object AccountBridge : AccountService {

    override fun login(callback: AccountCallback?) {
        TaskRegistry.dispatch(LoginType.WEI_XIN, callback)
    }

    /**
     * The two inputs are handled independently. A null result skips the user save, and a null
     * headers map skips the token store. A payload for which UserInfo2.fromJson returns null saves
     * nothing.
     */
    override fun saveUserInfo(result: JSONObject?, headers: Map<String, String>?) {
        result?.let { payload ->
            UserInfo2.fromJson(payload)?.let { candidate ->
                UserSession.saveSecondaryUser(candidate, payload)
            }
        }
        headers?.let { map ->
            UserTokenStore.storeTokenFromHeaders(isBackup = true, headers = map)
        }
    }

    override fun logout(callback: AccountCallback?) {
        TaskRegistry.dispatch(LoginType.LOGOUT, callback)
    }

    override fun isExpired(): Boolean = UserSession.isExpired()

    override fun getUser(): UserInfo2? = UserSession.primaryUser

    /**
     * Returns the secondary user, which is the slot that saveUserInfo and guest refreshes write;
     * getUser reads the primary slot instead.
     */
    override fun getSession(): UserInfo2? = UserSession.secondaryUser

    override fun refreshToken(callback: AccountCallback?) {
        ThreadPlus.submitRunnable { fetchUserInfo(callback) }
    }

    private fun notifySuccess(callback: AccountCallback?, data: UserInfo2) {
        callback?.onSuccess(data)
    }

    /**
     * Used when the API call succeeded but gave no parsable user_info. It reports the fixed code
     * 801 with the API message, unlike notifyApiError, which passes resp.code.
     */
    private fun notifyFailure(callback: AccountCallback?, resp: ApiResponse) {
        callback?.onFailure(801, resp.message ?: "")
    }

    private fun notifyApiError(callback: AccountCallback?, resp: ApiResponse) {
        callback?.onFailure(resp.code, resp.message ?: "")
    }

    private fun notifyNetError(callback: AccountCallback?, raw: NetResponse) {
        // A null message becomes an empty string so that onFailure always gets a non-null msg.
        callback?.onFailure(raw.code, raw.msg ?: "")
    }

    // Runs on a worker thread; results are delivered on the UI thread.
    private fun fetchUserInfo(callback: AccountCallback?) {
        val response = NounNetworkHelper.executePost3(
            responseType = 0,
            url = NounNetworkHelper.buildUrl("/sp/api/user/user_info"),
            urlParams = null,
            headers = null
        )

        // Empty content is reported as a network error with the raw network code.
        if (response.content.isEmpty()) {
            ThreadPlus.runInUIThread {
                notifyNetError(callback, response)
            }
            return
        }

        // A non-empty body with a failing transport status is reported the same way as empty
        // content.
        if (!response.isSuccess) {
            ThreadPlus.runInUIThread {
                notifyNetError(callback, response)
            }
            return
        }

        // Malformed JSON also ends as a network error with the raw code, because there is no
        // parsed ApiResponse to take a code from.
        val parsed = try {
            ApiResponse.Parser.parse(JSONObject(response.content))
        } catch (e: JSONException) {
            ThreadPlus.runInUIThread {
                notifyNetError(callback, response)
            }
            return
        }
        if (!parsed.isSuccess()) {
            ThreadPlus.runInUIThread {
                notifyApiError(callback, parsed)
            }
            return
        }

        // If data is missing or has no user_info key, fromJson receives null.
        val found = UserInfo2.fromJson(parsed.data?.optJSONObject("user_info"))
        if (found == null) {
            ThreadPlus.runInUIThread {
                notifyFailure(callback, parsed)
            }
        } else {
            // Guests are stored as the secondary user. Other users are saved under their own
            // loginType.
            if (found.isGuest) {
                UserSession.saveSecondaryUser(found, parsed.data?.optJSONObject("user_info"))
            } else {
                UserSession.saveUser(found.loginType, found, parsed.data?.optJSONObject("user_info"))
            }
            // Success is posted only after the session save call returns.
            ThreadPlus.runInUIThread {
                notifySuccess(callback, found)
            }
        }
    }
}
