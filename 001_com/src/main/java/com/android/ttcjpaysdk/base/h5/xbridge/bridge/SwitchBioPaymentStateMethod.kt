/*
 * Handles the "ttcjpay.switchBioPaymentState" bridge call by opening or closing fingerprint
 * payment through the registered fingerprint service. It fills a host-info holder with merchant,
 * app and parsed risk data, and updates the shared uid and did only from non-empty params. One
 * callback instance is built and serves either direction. With no service registered it fails with
 * an empty map.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintService
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.risk.RiskInfoParser
import com.android.ttcjpaysdk.base.CJPayHostInfo as AppContextHolder
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.switchBioPaymentState")
class SwitchBioPaymentStateMethod : BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.switchBioPaymentState"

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
        val open = params.optString("open")
        val signType = params.optString("signType")
        val sign = params.optString("sign")
        val timestamp = params.optString("timestamp")
        // These order, verify and source values are passed only when opening.
        val memberBizOrderNo = params.optString("member_biz_order_no")
        val verifyType = params.optString("verify_type")
        val verifyInfo = params.optJSONObject("verify_info")
        val riskInfoParams = params.optJSONObject("riskInfoParams")
        val riskInfo = RiskInfoParser.parse(riskInfoParams)
        val source = params.optString("source")
        val tmpDic = hashMapOf<String, Any>()
        val iService = CJPayServiceManager.getInstance()
            .getIService(ICJPayFingerprintService::class.java)
        if (iService != null) {
            val contextHolder = AppContextHolder()
            contextHolder.merchantId = merchantId
            contextHolder.appId = appId
            contextHolder.setRiskInfo(riskInfo)
            // Class-level fields shared across calls; empty params keep the earlier values, and
            // aid is not touched here, unlike the show-state call.
            if (uid.isNotEmpty()) AppContextHolder.uid = uid
            if (did.isNotEmpty()) AppContextHolder.did = did
            val switchCallback = SwitchBioPaymentStateCallback(context, tmpDic, callback)
            // Only the exact string "1" opens; "0", "", "true" or an absent key all lead to
            // closeFingerprint.
            if ("1" == open) {
                iService.openFingerprint(
                    context,
                    uid,
                    switchCallback,
                    AppContextHolder.build(contextHolder),
                    memberBizOrderNo,
                    verifyType,
                    verifyInfo,
                    source
                )
            } else {
                // Closing takes the host info before the callback, the reverse of the open call's
                // argument order.
                iService.closeFingerprint(
                    context, uid,
                    AppContextHolder.build(contextHolder), switchCallback
                )
            }
        } else {
            callback.fail(tmpDic)
        }
    }
}
