/*
 * Answers the nounIsLogin bridge call with the current login state. It first registers the calling
 * WebView with LoginStatusBroadcaster so the page also gets later status-change events, then reads
 * LoginService and replies at once.
 */
package com.alralin.nounsdk.proguard.loginbridge

import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.account4.LoginService
import org.json.JSONException
import org.json.JSONObject

class IsLoginMethod: XCoreBridgeMethod() {

    override fun getName(): String {
        return "nounIsLogin"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "$name called with params $params")
        contextProviderFactory?.provideInstance(WebView::class.java)?.let {
            LoginStatusBroadcaster.addWebView(it)
        }
        val result = mutableMapOf<String, Any?>()
        try {
            // is_login is an integer flag, 1 or 0, rather than a boolean. user_info is added only
            // when logged in and a user record exists, and it is sent as a JSON string rather than
            // a nested map, the same shape LoginStatusBroadcaster pushes.
            result["is_login"] = if (LoginService.isLoggedIn()) 1 else 0
            if (LoginService.isLoggedIn()) {
                val userInfo = LoginService.getUserInfo()
                if (userInfo != null) {
                    val userInfoObj = JSONObject()
                    userInfoObj.put("uid", userInfo.uid)
                    userInfoObj.put("avatar_url", userInfo.avatar)
                    userInfoObj.put("nickname", userInfo.nickName)
                    result["user_info"] = userInfoObj.toString()
                }
            }
            onSuccess(callback, result, "success")
        } catch (e: JSONException) {
            onFailure(callback, 0, e.message ?: "")
        }
    }
}
