/*
 * Sends login, logout and auto-login requests through NounNetworkHelper.executePost3 and turns the
 * replies into stored tokens and a saved user. loginWithWeixin and logout pass the raw response to
 * handleResponse. It parses the body with ApiResponse.Parser, stores the token from the response
 * headers, builds a UserInfo2 and reports to the callback on the UI thread. autoLogin follows the
 * same parse-and-save path but reports its timing and result through AuthReporter instead of a
 * callback. The shared inProgress flag lets only one auto-login run at a time.
 */
package com.alralin.nounsdk.proguard.login3

import android.os.SystemClock
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.account3.AuthReporter
import com.alralin.nounsdk.proguard.callback.AccountCallback
import com.alralin.nounsdk.proguard.gy.UserSession
import com.alralin.nounsdk.proguard.gy.UserTokenStore
import com.alralin.nounsdk.proguard.network.ApiResponse
import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import com.alralin.nounsdk.proguard.user.UserInfo2
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

object LoginManager {

    /**
     * Set by compareAndSet when autoLogin starts and cleared in its finally block, so a second
     * call made while one is running returns at once without sending a request.
     */
    private val inProgress = AtomicBoolean(false)
    // 微信登录
    fun loginWithWeixin(callback: AccountCallback?) {
        val url = NounNetworkHelper.buildUrl("/sp/api/login/authorized_login")
        val params = JSONObject().putOpt("login_type", LoginType.WEI_XIN.type)
        val extraHeaders = HashMap<String,String>()
        val response = NounNetworkHelper.executePost3(0, url, params, extraHeaders)
        handleResponse(false, response, callback)
    }

    // 退出登录
    fun logout(callback: AccountCallback?) {
        val url = NounNetworkHelper.buildUrl("/sp/api/login/logout")
        val params = JSONObject().putOpt("login_type","")
        val extraHeaders = HashMap<String,String>()
        val response = NounNetworkHelper.executePost3(0, url, null, null)
        handleResponse(true,response,callback)
    }

    /**
     * A null login type makes this a no-op, and the outcome goes only to AuthReporter, never back
     * to a caller.
     */
    fun autoLogin(loginType : String?){
        if (loginType == null) return
        if (!inProgress.compareAndSet(false, true)) return
        try {

        val start = SystemClock.elapsedRealtime()

        val url = NounNetworkHelper.buildUrl("/sp/api/login/auto_login")
        val params = JSONObject().putOpt("login_type", loginType)
        val extraHeaders = HashMap<String,String>()
        val response = NounNetworkHelper.executePost3(0, url, params, extraHeaders)

        // code and msg start from the transport response and are replaced by the body's code and
        // message when the HTTP call succeeded, so the report carries the more specific value.
        var code = response.code
        var msg = response.msg ?: ""
        var isSuccess = false

        if(response.isSuccess){
            val jsonObject = JSONObject(response.content)
            val apiResponse = ApiResponse.Parser.parse(jsonObject)
            code = apiResponse.code
            msg = apiResponse.message ?: ""

            if (apiResponse.isSuccess()){
                // 更新用户数据和 token
                UserTokenStore.storeTokenFromHeaders(false, response.headers)
                // The token is already stored before the body is checked for user data, so a
                // success reply without data keeps the token but is still reported as a failure.
                val userInfo = parseUserInfo(apiResponse)
                if (userInfo != null) {
                    // Saved under the requested loginType rather than the type read from the body,
                    // unlike handleResponse.
                    UserSession.saveUser(loginType, userInfo, apiResponse.data)
                    isSuccess = true
                }
            }
        }

        // Measured with elapsedRealtime, so changes to the wall clock do not skew the reported
        // cost.
        val cost = SystemClock.elapsedRealtime() - start
        AuthReporter.reportAutoLogin(loginType,cost,isSuccess,code,msg,UserSession.primaryUser)
        } finally {
            // Cleared in finally so that an exception while parsing does not leave auto-login
            // locked.
            inProgress.set(false)
        }

    }

    // 处理响应
    private fun handleResponse(isLogout : Boolean, response: NetResponse?, callback: AccountCallback?) {
        // A null response produces no callback at all.
        if (response == null) return

        // The values -1 and null remain only when the API reports success but carries no parsable
        // user, and the callback then receives -1 and "default".
        var code = -1
        var msg: String? = null

        if (response.isSuccess) {
            val jsonObject = JSONObject(response.content)
            val resp = ApiResponse.Parser.parse(jsonObject)

            if (resp.isSuccess()) {
                // 保存 token
                UserTokenStore.storeTokenFromHeaders(isLogout, response.headers)

                // 解析并保存用户信息
                val userInfo = parseUserInfo(resp)
                if (userInfo != null) {
                    UserSession.saveUser(userInfo.loginType, userInfo, resp.data)
                    ThreadPlus.runInUIThread {
                        notifySuccess(callback, userInfo)
                    }
                    // The early return stops the failure notification below from also firing after
                    // a success.
                    return
                }
            } else {
                code = resp.code
                msg = resp.message
            }
        } else {
            code = response.code
            msg = response.msg
        }

        ThreadPlus.runInUIThread {
            notifyFailure(callback, code, msg)
        }
    }
    // 解析数据
    private fun parseUserInfo(response: ApiResponse?): UserInfo2? {
        // Returns null when the response or its data is null.
        return UserInfo2.fromJson(response?.data)
    }

    // 通知成功
    private fun notifySuccess(callback: AccountCallback?, user: UserInfo2) {
        callback?.onSuccess(user)
    }
    // 通知失败
    private fun notifyFailure(callback: AccountCallback?, code: Int, msg: String?) {
        // A null message is replaced by "default".
        callback?.onFailure(code, msg ?: "default")
    }

}
