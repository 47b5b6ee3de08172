/*
 * Exposes Alipay authorization to the web page as a bridge call. handle gets a Context from the
 * host and asks the AuthExecutor service to authorize. It answers the page callback only when the
 * service calls back. Both callback branches fill the instance-level resultMap before replying,
 * and both reply through onSuccess, so the page tells success from failure by the auth_result
 * field and not by the callback status.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.authflow.AuthCallback
import com.alralin.nounsdk.proguard.authflow.AuthDataAli
import com.alralin.nounsdk.proguard.authflow.AuthExecutor
import com.alralin.nounsdk.proguard.authflow.AuthRequest
import org.json.JSONObject

class AlipayAuthMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatAuthAlipayNew"

    /**
     * Written by handle and by both callbacks; as a field it keeps its entries between calls on
     * the same method object, and only the keys written on a call are replaced.
     */
    private val resultMap = mutableMapOf<String, Any>()

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("AliPay", "CheckAlipayAuthInfoMethod: ${this.name} called with params $params")

        val context = contextProviderFactory?.provideInstance(Context::class.java)
        if (context != null) {
            resultMap["openSdkVersion"] = "com.alipay.sdk:alipaysdk-android:15.8.11"
            // Set to false before each request, so the reply says false unless the service's
            // onSuccess below sets it to true.
            resultMap["auth_result"] = false
            ServiceManager.getInstance()
                .getService(AuthExecutor::class.java)
                .authenticate(
                    AuthRequest(
                        context,
                        "jsb"
                    ),
                    object : AuthCallback<AuthDataAli> {
                        override fun onSuccess(data: AuthDataAli) {
                            Logger.d("AliPay", "request ali auth success")
                            resultMap["auth_result"] = true
                            val userInfo = JSONObject()
                            userInfo.put("user_id", data.userId)
                            // A null or empty nickname or mobile is written as "", so nick_name
                            // and mobile are always present in user_info.
                            userInfo.put(
                                "nick_name",
                                if (data.nickName.isNullOrEmpty()) {
                                    ""
                                } else {
                                    data.nickName
                                }
                            )
                            userInfo.put(
                                "mobile",
                                if (data.mobile.isNullOrEmpty()) {
                                    ""
                                } else {
                                    data.mobile
                                }
                            )
                            // user_info is stored as a JSON string, not a nested object, so the
                            // page has to parse it.
                            resultMap["user_info"] = userInfo.toString()
                            this@AlipayAuthMethod.onSuccess(callback, resultMap, "success")
                        }

                        override fun onError(code: Int, msg: String) {
                            Logger.d("AliPay", "request ali auth fail $code $msg")
                            // The service's error code is only logged; the page gets the message
                            // as auth_failed_reason, with auth_result still false.
                            resultMap["auth_failed_reason"] = msg
                            this@AlipayAuthMethod.onSuccess(callback, resultMap, "success")
                        }
                    }
                )
        } else {
            // Without a host Context no request is made, and the call fails with code 0.
            this.onFailure(callback, 0, "alipay: context not provided in host")
        }
    }
}
