/*
 * Answers ttcjpay.ocr by reading the page's request fields and storing merchant, app and risk data
 * in a CJPayHostInfo, imported here as AppContextHolder. It then starts one of three OCR scans on
 * the registered service, chosen by "type". Each scan pairs a service start method with its own
 * result class (OcrCardCallback, OcrIdCardCallback or OcrIdentityCallback), and that class later
 * reports to the page. When no OCR service is registered, or type is none of "card", "id_card" or
 * "id_card_front", no scan starts and the callback is never called.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayOCRService
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.util.JsonMapUtils
import com.android.ttcjpaysdk.base.CJPayHostInfo as AppContextHolder
import org.json.JSONException
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.ocr")
class OcrBridge : BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.ocr"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(context: Context, bridgeParams: JSONObject, callback: ICJPayXBridgeCallback) {
        val ocrService = CJPayServiceManager.getInstance().getIService(ICJPayOCRService::class.java)
        ocrService?.let {service ->
            val type = bridgeParams.optString("type")
            val merchantId = bridgeParams.optString("merchant_id")
            val appId = bridgeParams.optString("app_id")
            val did = bridgeParams.optString("did")
            val aid = bridgeParams.optString("aid")
            val ocrRule = bridgeParams.optString("rule")
            // optInt gives 0 when compress_size is missing or not numeric; only the two ID-card
            // scans pass this value on.
            val compressSize = bridgeParams.optInt("compress_size")
            val trackBaseParam = bridgeParams.optString("track_base_param")
            // optJSONObject returns null when riskInfoParams is absent, and that null is what
            // JsonMapUtils.toMap receives.
            val riskInfoParams = JsonMapUtils.toMap(bridgeParams.optJSONObject("riskInfoParams"))

            val contextHolder = AppContextHolder()
            contextHolder.merchantId = merchantId
            contextHolder.appId = appId
            // did and aid are set on the class rather than on contextHolder, so the values outlast
            // this call.
            AppContextHolder.did = did
            AppContextHolder.aid = aid
            contextHolder.setRiskInfoParams(riskInfoParams)
            val riskInfoMap = contextHolder.buildRiskInfo()

            try {
                val extraInfo = JSONObject()
                // When buildRiskInfo returns null, extraInfo stays an empty object and is still
                // passed on as "{}".
                if (riskInfoMap != null) {
                    extraInfo.put("risk_str", JSONObject(riskInfoMap))
                }

                // Example: type "id_card_front" fails the first two checks, so startIdentityOcr
                // runs with compressSize and its result goes to OcrIdentityCallback.
                if ("card" == type) {
                    startCardOcr(service, context, merchantId, appId, ocrRule, trackBaseParam, contextHolder, extraInfo, callback)
                } else if ("id_card" == type) {
                    startIdCardOcr(service, context, merchantId, appId, compressSize, trackBaseParam, contextHolder, extraInfo, callback)
                } else if ("id_card_front" == type) {
                    startIdentityOcr(service, context, merchantId, appId, compressSize, trackBaseParam, contextHolder, extraInfo, callback)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The card scan is the only kind that passes the rule string instead of compressSize;
     * OcrCardCallback parses its JSON result.
     */
    private fun startCardOcr(service: ICJPayOCRService, context: Context, merchantId: String?, appId: String?, ocrRule: String?, trackBaseParam: String?, contextHolder: AppContextHolder, extraInfo: JSONObject, callback: ICJPayXBridgeCallback) {
        service.startOCR(
            context,
            merchantId,
            appId,
            ocrRule,
            trackBaseParam,
            extraInfo.toString(),
            AppContextHolder.toJson(contextHolder),
            OcrCardCallback(callback)
        )
    }

    /**
     * The ID-card scan passes compressSize and reports through OcrIdCardCallback, which reads a
     * bare code string rather than JSON.
     */
    private fun startIdCardOcr(service: ICJPayOCRService, context: Context, merchantId: String?, appId: String?, compressSize: Int, trackBaseParam: String?, contextHolder: AppContextHolder, extraInfo: JSONObject, callback: ICJPayXBridgeCallback) {
        service.startOCRForIdCard(
            context,
            merchantId,
            appId,
            compressSize,
            trackBaseParam,
            extraInfo.toString(),
            AppContextHolder.toJson(contextHolder),
            OcrIdCardCallback(callback)
        )
    }

    /**
     * Takes the same arguments as startIdCardOcr, but calls startOCRForIdentity and hands the
     * result to OcrIdentityCallback, which extracts a name and an ID code.
     */
    private fun startIdentityOcr(service: ICJPayOCRService, context: Context, merchantId: String?, appId: String?, compressSize: Int, trackBaseParam: String?, contextHolder: AppContextHolder, extraInfo: JSONObject, callback: ICJPayXBridgeCallback) {
        service.startOCRForIdentity(
            context,
            merchantId,
            appId,
            compressSize,
            trackBaseParam,
            extraInfo.toString(),
            AppContextHolder.toJson(contextHolder),
            OcrIdentityCallback(callback)
        )
    }
}
