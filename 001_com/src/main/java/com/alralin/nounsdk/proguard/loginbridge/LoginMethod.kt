/*
 * Handles the nounLogin bridge call by showing a login guide dialog and answering the page once
 * the user finishes. The calling WebView is registered with LoginStatusBroadcaster first, and then
 * an Activity from the host is required. The request's data map must carry a style key, which
 * picks the GuideStyle. The reply is not sent from handle itself but later, from the LoginCallback
 * passed to LoginGuideManager.show.
 */
package com.alralin.nounsdk.proguard.loginbridge

import android.app.Activity
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.core.login.guide.GuideStyle
import com.alralin.nounsdk.core.login.guide.LoginGuideManager
import com.alralin.nounsdk.proguard.account4.LoginCallback
import com.alralin.nounsdk.proguard.account4.UserInfo
import org.json.JSONException
import org.json.JSONObject

class LoginMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "nounLogin"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "$name called with params $params")
        // Registration happens before the activity check, so even a call that fails below still
        // subscribes the page to later login status events.
        contextProviderFactory?.provideInstance(WebView::class.java)?.let {
            LoginStatusBroadcaster.addWebView(it)
        }
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        val data =
            params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        // A missing data map, or one without style, falls through to the data empty failure.
        // Titles and button text fall back to empty strings through optString when absent.
        if (data != null && data.has("style")) {
            val title1 = data.optString("title_first")
            val title2 = data.optString("title_second")
            val btnText = data.optString("btn")
            val loginCallback = object : LoginCallback {
                override fun onSuccess(userInfo: UserInfo) {
                    val result = mutableMapOf<String, Any?>()
                    val userInfoObj = JSONObject()
                    userInfoObj.put("uid", userInfo.uid)
                    userInfoObj.put("avatar_url", userInfo.avatar)
                    userInfoObj.put("nickname", userInfo.nickName)
                    result["user_info"] = userInfoObj.toString()
                    // The success reply carries only user_info as a JSON string; unlike the
                    // nounIsLogin reply it has no is_login flag.
                    this@LoginMethod.onSuccess(callback, result, "success")
                }

                override fun onFailure(code: Int, msg: String) {
                    val result = mutableMapOf<String, Any?>()
                    try {
                        result["detail_err_code"] = code
                        result["detail_err_msg"] = msg
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // The top-level failure has code 0 and an empty message. The login flow's own
                    // code and message travel in the extra map as detail_err_code and
                    // detail_err_msg.
                    this@LoginMethod.onFailure(
                        callback,
                        0,
                        "",
                        result
                    )
                }
            }
            // red_packet gives RED_PACKET and withdraw gives WITHDRAW. Any other value, including
            // an empty string, gives IAAP.
            when (data.optString("style")) {
                "red_packet" -> {
                    LoginGuideManager.show(
                        activity,
                        GuideStyle.RED_PACKET,
                        loginCallback,
                        title1,
                        title2,
                        btnText
                    )
                }

                "withdraw" -> {
                    LoginGuideManager.show(
                        activity,
                        GuideStyle.WITHDRAW,
                        loginCallback,
                        title1,
                        title2,
                        btnText
                    )
                }

                else -> {
                    LoginGuideManager.show(
                        activity,
                        GuideStyle.IAAP,
                        loginCallback,
                        title1,
                        title2,
                        btnText
                    )
                }
            }
            return
        }
        onFailure(callback, 0, "data empty")
    }
}
