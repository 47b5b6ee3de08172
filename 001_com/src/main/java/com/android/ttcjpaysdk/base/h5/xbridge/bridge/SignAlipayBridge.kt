/*
 * Handles the H5 call "ttcjpay.signAlipay" by pulling the signing fields out of the request JSON
 * and passing them to the Alipay payment service from the service manager, with the result
 * reported back through SignAlipayCallback.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.signAlipay")
class SignAlipayBridge: BaseCJPayBridgeMethod() {

    private val bridgeName = "ttcjpay.signAlipay"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val aliPaymentService =
            CJPayServiceManager.getInstance().getIService(ICJPayAliPaymentService::class.java)
        // optString yields an empty string for a missing key, so absent fields reach the service
        // as "" rather than null.
        val appId = params.optString("appId")
        val merchantId = params.optString("merchantId")
        val signParams = params.optString("sign_params")
        // A context that is not an Activity becomes null here instead of failing the cast.
        val act = context as? Activity
        aliPaymentService?.independentSign(
            act,
            signParams,
            appId,
            merchantId,
            SignAlipayCallback(callback)
        )
    }
}
