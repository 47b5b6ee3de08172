/*
 * Contract for account actions: login, logout and token refresh report through an optional
 * AccountCallback, while session and user reads return a nullable UserInfo2.
 */
package com.alralin.nounsdk.proguard.account2

import com.alralin.nounsdk.proguard.callback.AccountCallback
import com.alralin.nounsdk.proguard.user.UserInfo2
import org.json.JSONObject

// 账号服务
interface AccountService {

    fun login(cb: AccountCallback?)
    fun logout(cb: AccountCallback?)
    fun refreshToken(cb: AccountCallback?)

    fun isExpired(): Boolean
    fun getSession(): UserInfo2?
    fun getUser(): UserInfo2?
    fun saveUserInfo(data: JSONObject?, headers: Map<String, String>?)
}
