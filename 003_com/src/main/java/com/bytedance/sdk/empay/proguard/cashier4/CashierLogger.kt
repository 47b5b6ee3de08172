/*
 * Builds JSON parameter objects for payment cashier tracking events and passes them to the shared
 * CJPayEventManager. Most methods start from ApiHost.getCommonLogParams, add event-specific
 * fields, and catch parse or put failures so that the event is still sent, often with empty or
 * partial objects. handleCashierParams also stores the app id, merchant id and service on the
 * event manager, and it may rewrite the incoming cashier parameters before returning them.
 */
package com.bytedance.sdk.empay.proguard.cashier4

import com.android.ttcjpaysdk.base.CJPayEventManager
import com.bytedance.sdk.empay.proguard.animation.ApiHost
import org.json.JSONObject

object CashierLogger {

    fun reportTrackEvent(
        eventName: String,
        merchantId: String?,
        appId: String?
    ) {
        val params = ApiHost.getCommonLogParams(merchantId, appId)
        CJPayEventManager.getInstance().onEvent(eventName, params)
    }

    fun reportImpFailure(
        errorCode: String,
        errorMessage: String
    ) {
        // If building the parameters throws, the event is still sent with an empty object, which
        // loses both the common fields and the error details.
        val params = try {
            ApiHost.getCommonLogParams("", "").apply {
                put("error_code", errorCode)
                put("error_msg", errorMessage)
            }
        } catch (e: Exception) {
            JSONObject()
        }
        CJPayEventManager.getInstance().onEvent("wallet_rd_cashier_imp_failed", params)
    }

    fun reportEventWithError(
        eventName: String,
        errorCode: String,
        errorMessage: String
    ) {
        val params = try {
            JSONObject().apply {
                // A fixed tag marks these parameters; this method adds no common log fields.
                put("params_for_special", "tppp")
                put("error_code", errorCode)
                put("error_msg", errorMessage)
            }
        } catch (e: Exception) {
            JSONObject()
        }
        CJPayEventManager.getInstance().onEvent(eventName, params)
    }

    fun reportIllegalExecuteParams() {
        val params = try {
            JSONObject().apply {
                put("params_for_special", "tppp")
            }
        } catch (e: Exception) {
            JSONObject()
        }
        CJPayEventManager.getInstance().onEvent("wallet_rd_illegal_execute_params", params)
    }

    fun reportIllegalDeepLink(
        merchantId: String?,
        appId: String?,
        url: String?
    ) {
        // Unlike the other reporters, a failure here drops the event entirely because the send is
        // inside the try.
        try {
            val params = ApiHost.getCommonLogParams(merchantId, appId).apply {
                put("url", url)
            }
            CJPayEventManager.getInstance().onEvent("wallet_rd_h5_illegal_from_deep_link", params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns the cashier parameters, possibly with app_id and merchant_id removed from
     * track_info. Example: for {"track_info":{"app_id":"a","merchant_id":"m","k":1}} with service
     * 10, the ids a and m are stored on the event manager and used for the event, and
     * {"track_info":{"k":1}} is returned; with service 5 the input string is returned unchanged.
     * Unparseable input leaves params and trackInfo empty, skips setting the ids, and still sends
     * the event.
     */
    fun handleCashierParams(cashierParams: String?, payParams: String?, service: Int): String? {
        var params = JSONObject()
        var trackInfo = JSONObject()
        var cashierParamsObj = JSONObject()
        var reqParams = cashierParams
        try {
            if (reqParams != null && reqParams.isNotEmpty()) {
                cashierParamsObj = JSONObject(reqParams)
                trackInfo = cashierParamsObj.optJSONObject("track_info") ?: JSONObject()
            }
            // optString yields an empty string when the key or track_info is missing, so the event
            // manager then gets empty ids.
            val appId = trackInfo.optString("app_id")
            val merchantId = trackInfo.optString("merchant_id")
            CJPayEventManager.getInstance().setAppId(appId)
            CJPayEventManager.getInstance().setMerchantId(merchantId)
            CJPayEventManager.getInstance().setService(service.toString())
            // service 10 gets the ids stripped from track_info in the returned params
            if (service == 10 && !reqParams.isNullOrEmpty()) {
                trackInfo.remove("app_id")
                trackInfo.remove("merchant_id")
                cashierParamsObj.remove("track_info")
                cashierParamsObj.put("track_info", trackInfo)
                reqParams = cashierParamsObj.toString()
            }
            params = ApiHost.getCommonLogParams(merchantId, appId)
            params.put("service", service)
            params.put("pay_params", payParams ?: "")
        } catch (e: Exception) {
        }
        // Sent even when the try failed, in which case params may lack the common fields or the
        // service.
        CJPayEventManager.getInstance().onEventWithTrackInfo("wallet_cashier_by_sdk", params, trackInfo)
        return reqParams
    }

    fun reportRiskWarnPopImp(trackInfoJson: String?, merchantId: String, appId: String) {
        var params = JSONObject()
        var trackInfo = JSONObject()
        try {
            params = ApiHost.getCommonLogParams(merchantId, appId)
            // If trackInfoJson cannot be parsed, the catch leaves trackInfo empty and adds no
            // pre_method, but params already hold the common fields.
            trackInfo = JSONObject(trackInfoJson).optJSONObject("track_info") ?: JSONObject()
            val payType = trackInfo.optString("pay_type")
            val primaryPayType = trackInfo.optString("primary_pay_type")
            params.put("pre_method", mapPayType(payType, primaryPayType))
        } catch (e: Exception) {
        }
        CJPayEventManager.getInstance().onEventWithTrackInfo("wallet_cashier_riskwarn_pop_imp", params, trackInfo)
    }

    fun reportRiskWarnPopClick(
        trackInfoJson: String?,
        merchantId: String,
        appId: String,
        buttonDesc: String
    ) {
        var params = JSONObject()
        var trackInfo = JSONObject()
        try {
            params = ApiHost.getCommonLogParams(merchantId, appId)
            params.put("button_name", buttonDesc)
            trackInfo = JSONObject(trackInfoJson).optJSONObject("track_info") ?: JSONObject()
            val payType = trackInfo.optString("pay_type")
            val primaryPayType = trackInfo.optString("primary_pay_type")
            params.put("pre_method", mapPayType(payType, primaryPayType))
        } catch (e: Exception) {
        }
        CJPayEventManager.getInstance().onEventWithTrackInfo("wallet_cashier_riskwarn_pop_click", params, trackInfo)
    }

    fun reportExtEvent(event: String, params: String?, ext: String?) {
        var paramsObj = JSONObject()
        var extObj = JSONObject()
        var paramTrackInfo = JSONObject()
        try {
            paramsObj = ApiHost.getCommonLogParams("", "")
            if (!params.isNullOrEmpty()) {
                extObj = JSONObject(params)
            }
            if (!ext.isNullOrEmpty()) {
                // getJSONObject throws when track_info is absent; the event is then sent with an
                // empty track info, while extObj keeps whatever was already parsed.
                paramTrackInfo = JSONObject(ext).getJSONObject("track_info")
            }
        } catch (e: Exception) {
        }
        CJPayEventManager.getInstance().onEvent(event, paramsObj, paramTrackInfo, extObj)
    }

    /**
     * Maps the numeric pay type code to a label. For example, "13" with primary type "13_4" gives
     * Pre_Pay_Balance_Bankcard, "13" with any other primary type gives Pre_Pay_Balance_Newcard,
     * and an unknown code gives an empty string.
     */
    private fun mapPayType(payType: String, primaryPayType: String): String {
        return when (payType) {
            "1" -> "wx"
            "2" -> "alipay"
            "4" -> "Pre_Pay_BankCard"
            "5" -> "Pre_Pay_Balance"
            "8" -> "Pre_Pay_Credit"
            "12" -> "Pre_Pay_PayAfterUse"
            "13" -> {
                if (primaryPayType == "13_4") {
                    "Pre_Pay_Balance_Bankcard"
                } else {
                    "Pre_Pay_Balance_Newcard"
                }
            }
            "14" -> "Pre_Pay_SuperPay"
            else -> ""
        }
    }
}
