/*
 * Exchanges an authorization code for WeChat access and refresh tokens through a blocking GET to
 * the configured withdraw URL. run checks the response in stages: null, non-200 status, empty
 * content, then missing weixin_access_info. It posts one success or one failure to the listener on
 * the main thread. The listener is nullable, so when it is absent the result is dropped.
 */
package com.alralin.nounsdk.proguard.reward2

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthApi
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthResponse
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * 获取微信token
 */
class WxTokenRequest(
    private val authCode: String,
    val listener: WxAuthApi.WxAuthCallback?
) : Runnable {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun run() {
        try {
            // authCode is appended to withdrawWeixinCodeUrl as the code query parameter, and no
            // extra params map is passed.
            val response = LuckyCatConfigManager.getInstance().requestGetWithParams(
                20480,
                LuckyCatConfigManager.getInstance().withdrawWeixinCodeUrl + "?code=" + authCode,
                null
            )
            // Failure codes are 90110 for a null response, the HTTP status for non-200, 90001 for
            // empty content, 90002 for a missing token object and 90003 for an exception.
            if (response == null) {
                Logger.i("GetWXTokenRequest", "response is null")
                mainHandler.post {
                    listener?.onFailure(90110, "response is null")
                }
                return
            }
            // The status itself becomes the failure code; for example, a 500 reaches onFailure as
            // 500 with "response error".
            if (response.code != 200) {
                Logger.i("GetWXTokenRequest", "response error, errCode = ${response.code}")
                mainHandler.post(WxTokenErrorTask(response))
                return
            }
            if (TextUtils.isEmpty(response.content)) {
                Logger.i("GetWXTokenRequest", "response.content is null")
                mainHandler.post {
                    listener?.onFailure(90001, "response content empty")
                }
                return
            }
            // Malformed JSON throws here and is reported through WxTokenExceptionTask.
            val jsonObj = JSONObject(response.content)
            // the content carries the access and refresh tokens, so it is not logged
            Logger.i("GetWXTokenRequest", "GetWXTokenRequest : response.content received")
            val data = jsonObj.optJSONObject("data")
            // A missing data object and a missing weixin_access_info both lead to the 90002
            // branch.
            val wxAccessInfo = data?.optJSONObject("weixin_access_info")
            if (wxAccessInfo != null) {
                // optString returns an empty string for absent fields, so a success can carry
                // empty tokens.
                val accessToken = wxAccessInfo.optString("access_token")
                val callbackOpenId = wxAccessInfo.optString("openid")
                mainHandler.post(WxTokenSuccessTask(accessToken, wxAccessInfo.optString("refresh_token"), callbackOpenId))
            } else {
                Logger.i("GetWXTokenRequest", "GetWXTokenRequest data is null")
                mainHandler.post {
                    listener?.onFailure(90002, "data null")
                }
                return
            }
        } catch (e: Exception) {
            Logger.i("GetWXTokenRequest", "GetWXTokenRequest error: ${e.message}")
            mainHandler.post(WxTokenExceptionTask(e))
            return
        }
    }

    private inner class WxTokenErrorTask(private val response: NetResponse) : Runnable {
        override fun run() {
            listener?.onFailure(response.code, "response error")
        }
    }

    private inner class WxTokenSuccessTask(
        private val accessToken: String,
        private val refreshToken: String,
        private val OpenId: String
    ) : Runnable {
        override fun run() {
            // Only accessToken, refreshToken and OpenId come from the server; the other
            // constructor arguments are fixed literals.
            listener?.onSuccess(
                WxAuthResponse(
                    0,
                    "",
                    accessToken,
                    0,
                    refreshToken,
                    OpenId,
                    ""
                )
            )
        }
    }

    private inner class WxTokenExceptionTask(private val e: Exception) : Runnable {
        override fun run() {
            // Sends 90003 with the exception's toString, which includes its class name as well as
            // its message.
            listener?.onFailure(90003,e.toString())
        }
    }

    companion object
}
