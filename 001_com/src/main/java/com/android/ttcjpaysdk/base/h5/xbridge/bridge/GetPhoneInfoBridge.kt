/*
 * Answers the page call ttcjpay.getPhoneInfo by chaining two asynchronous requests on the
 * phone-carrier service from CJPayCallBackCenter: first the masked phone number, then, only after
 * that is non-empty, an auth token. On success the callback gets a "data" object holding result
 * "1", the carrier, the masked phone and the token. A missing service, an empty carrier, an empty
 * masked phone or an empty token each go to failResult, which reports result "0" through
 * callback.fail. The carrier is read once, before the chain starts, and both listeners use that
 * value.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.OnTTCJPayAuthTokenResult
import com.android.ttcjpaysdk.ttcjpayapi.OnTTCJPayMaskedPhoneResult
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import org.json.JSONException
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.getPhoneInfo")
class GetPhoneInfoBridge : BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.getPhoneInfo"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val carrierService = CJPayCallBackCenter.getInstance().getPhoneCarrierService()
        if (carrierService == null) {
            failResult(callback)
        } else {
            val carrier = carrierService.currentPhoneCarrier
            if (!TextUtils.isEmpty(carrier)) {
                // One-element holder that the masked-phone listener writes and the nested token
                // listener reads when it builds the success result.
                val maskedPhone = arrayOf<String?>("")
                carrierService.getMaskedPhoneInfo(object : OnTTCJPayMaskedPhoneResult {
                    override fun onResult(maskedPhoneInfo: String?, errNo: String?, errMsg: String?) {
                        if (!TextUtils.isEmpty(maskedPhoneInfo)) {
                            maskedPhone[0] = maskedPhoneInfo
                            // The token request starts only after a non-empty masked phone has
                            // arrived, so the two requests run one after the other.
                            carrierService.getAuthToken(object : OnTTCJPayAuthTokenResult {
                                override fun onResult(token: String?, fromTelecomCarrierType: String?, errNo: String?, errMsg: String?) {
                                    if (!TextUtils.isEmpty(token)) {
                                        val result = JSONObject()
                                        try {
                                            result.put("result", "1")
                                            result.put("carrier", carrier)
                                            result.put("maskPhone", maskedPhone[0])
                                            result.put("token", token)
                                            val ret = HashMap<String, Any>()
                                            ret.put("data", result)
                                            // Same map shape as failResult, {data: {...}}, but
                                            // with result "1" and the carrier, masked phone and
                                            // token filled in.
                                            callback.success(ret)
                                        } catch (e: JSONException) {
                                        }
                                    } else {
                                        failResult(callback)
                                    }
                                }
                            })
                        } else {
                            failResult(callback)
                        }
                    }
                })
            } else {
                failResult(callback)
            }
        }
    }

    /**
     * Builds {data: {result: "0"}} and sends it through callback.fail; each of the four failure
     * branches in execute ends here.
     */
    private fun failResult(callback: ICJPayXBridgeCallback) {
        val result = JSONObject()
        val ret = HashMap<String, Any>()
        try {
            result.put("result", "0")
            ret.put("data", result)
            callback.fail(ret)
        } catch (e: JSONException) {
        }

    }
}
