/*
 * Reports payment outcomes as analytics events: failures go straight to the shared callback
 * center, while results are built into a JSON payload and handed to the caller's callback. Both
 * swallow any exception raised while building the event.
 */
package com.bytedance.sdk.empay.proguard.paylog

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService
import org.json.JSONObject

class PayTracker {
    companion object {
        /**
         * 上报第三方支付失败埋点
         */
        fun reportPayFailure(payType: String, errorInfo: String) {
            try {
                val params = JSONObject()
                params.put("pay_type", payType)
                params.put("failure_reason", errorInfo)
                CJPayCallBackCenter.getInstance().onEvent(
                    "wallet_rd_thirdpartypay_failure_reason",
                    params
                )
            } catch (e: Exception) {
            }
        }

        fun reportPayResult(
            method: String, resMsg: String,
            callback: ICJPayBasisPaymentService.OnPayResultCallback?,
        ) {
            // Created outside the try so that, if filling it throws midway, the fields already
            // added are still sent below.
            val eventParams = JSONObject()
            try {
                eventParams.put("method", method)
                eventParams.put("error_code", 1)
                eventParams.put("error_message", resMsg)
                eventParams.put("is_install", 1)
                eventParams.put("other_sdk_version", "")
                // Every global tracking parameter is copied in as a string, replacing any fixed
                // field that has the same key.
                val trackJson = CJPayCallBackCenter
                    .getInstance().getTrackParams()
                if (trackJson != null) {
                    val iterator = trackJson.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        val value = trackJson.optString(key) ?: ""
                        eventParams.put(key, value)
                    }
                }
            } catch (e: Exception) {
            }
            // Runs even when the try block failed; a null callback drops the event.
            callback?.onEvent("wallet_pay_callback", eventParams.toString())
        }
    }
}
