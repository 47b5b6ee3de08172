/*
 * Reports for the "ttcjpay.bioPaymentShowState" bridge call whether fingerprint payment can be
 * shown. When the fingerprint service is registered, it fills a host-info holder with merchant,
 * app and parsed risk data, and updates the shared uid, did and aid only from non-empty params. It
 * then prepares a default payload. With onlyReturnDeviceType it returns that payload at once.
 * Otherwise it passes the payload to the service's state query together with the callback. With no
 * service it fails with an empty map.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintService
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.device.TfccKeyProvider
import com.alralin.nounsdk.proguard.risk.RiskInfoParser
import com.android.ttcjpaysdk.base.CJPayHostInfo as AppContextHolder
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.bioPaymentShowState")
class BioPaymentShowStateMethod : BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.bioPaymentShowState"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        val appId = params.optString("appId")
        val merchantId = params.optString("merchantId")
        val did = params.optString("did")
        val uid = params.optString("uid")
        val aid = params.optString("aid")
        val timestamp = params.optString("timestamp")
        val signType = params.optString("signType")
        val sign = params.optString("sign")
        // optBoolean yields false when the key is absent, so the service query is the default
        // path.
        val onlyReturnDeviceType = params.optBoolean("onlyReturnDeviceType")
        val riskInfoParams = params.optJSONObject("riskInfoParams")
        val riskInfo = RiskInfoParser.parse(riskInfoParams)
        val tmpDic = hashMapOf<String, Any>()
        val iService = CJPayServiceManager.getInstance()
            .getIService(ICJPayFingerprintService::class.java)
        if (iService != null) {
            val contextHolder = AppContextHolder()
            contextHolder.merchantId = merchantId
            contextHolder.appId = appId
            contextHolder.setRiskInfo(riskInfo)

            // These are class-level fields shared by later calls; an empty param leaves the
            // previous value in place rather than clearing it.
            if (uid.isNotEmpty()) AppContextHolder.uid = uid
            if (did.isNotEmpty()) AppContextHolder.did = did
            if (aid.isNotEmpty()) AppContextHolder.aid = aid

            val dataJson = JSONObject()
            try {
                // Defaults sent before any query: shown, with bioType "2".
                dataJson.put("show", "1")
                dataJson.put("bioType", "2")
                if (!TfccKeyProvider.isSystemFingerprintEnabled(context)) {
                    dataJson.put(
                        "msg",
                        context.resources?.getString(R.string.cj_pay_h5_fingerprint_system_disabled)
                    )
                    // Style "2" is set only on this disabled branch.
                    dataJson.put("style", "2")
                } else {
                    dataJson.put("msg", "")
                }
            } catch (e: Exception) {
            }
            if (onlyReturnDeviceType) {
                tmpDic["data"] = dataJson
                callback.success(tmpDic)
            } else {
                iService.queryFingerprintState(
                    context,
                    uid,
                    BioPaymentShowStateCallback(dataJson, tmpDic, callback),
                    AppContextHolder.build(contextHolder)
                )
            }
        } else {
            callback.fail(tmpDic)
        }
    }
}
