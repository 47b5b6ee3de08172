/*
 * Stateless helpers for cashier payment analytics. reportPayResult builds a JSON string of fixed
 * fields plus every entry of AnalyticsReporter's track JSON and passes it to the caller's callback
 * as wallet_pay_callback. reportPayFailure sends the pay type and the failure reason straight to
 * AnalyticsReporter.
 */
package com.alralin.nounsdk.proguard.exec

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService
import com.alralin.nounsdk.proguard.timetrack.AnalyticsReporter
import org.json.JSONObject

class CashierReporter {

    companion object {

        //上报收银台支付回调结果
        fun reportPayResult(method: String, resMsg: String, callback: ICJPayBasisPaymentService.OnPayResultCallback?) {
            val extraData = JSONObject()
            try {
                extraData.put("method", method)
                // error_code and is_install are fixed at 1 whatever resMsg says.
                extraData.put("error_code", 1)
                extraData.put("error_message", resMsg)
                extraData.put("is_install", 1)
                extraData.put("other_sdk_version", "")
                val trackMap = AnalyticsReporter.getInstance().getTrackJson()
                trackMap?.keys()?.forEach {
                    // Track values are copied as strings, and a track key with the same name as a
                    // fixed field overwrites it.
                    val realValue = trackMap.optString(it) ?: ""
                    extraData.put(it, realValue)
                }
            } catch (e: Exception) {
            }
            // This runs even if building the JSON threw, so the callback may get a partly filled
            // object; a null callback means nothing is sent.
            callback?.onEvent("wallet_pay_callback", extraData.toString())
        }

        // 上报第三方支付失败原因
        fun reportPayFailure(payType: String, errorInfo: String) {
            try {
                val data = JSONObject()
                data.put("pay_type", payType)
                data.put("failure_reason", errorInfo)
                AnalyticsReporter.getInstance().onEvent("wallet_rd_thirdpartypay_failure_reason", data)
            } catch (ignore: Exception) {
            }
        }

    }

}
