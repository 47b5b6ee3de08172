/*
 * Handles "ttcjpay.ttpay" by reading the payment request from the H5 params and forwarding it to
 * the general pay handler held by CJPayCallBackCenter, tagged with the source "from_h5". An empty
 * result map is created here and handed to TTPayCallback, which fills it when payment finishes. If
 * no handler is registered, the same empty map goes back through fail at once.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.android.ttcjpaysdk.base.CJPayHostInfo as AppContextHolder
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.alralin.nounsdk.proguard.utils.CJPayJsonUtils
import org.json.JSONObject
import java.util.HashMap

@XBridgeMethod(name = "ttcjpay.ttpay")
class TTPayBridge: BaseCJPayBridgeMethod() {

    private val bridgeName = "ttcjpay.ttpay"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val sdkInfo = params.optString("sdk_info")
        // Missing keys fall back to service -1, ext "{}" and empty sub_way and referer.
        val service = params.optInt("service", -1)
        val subWay = params.optString("sub_way", "")
        val ext = params.optString("ext", "{}")
        val referer = params.optString("referer", "")
        val did = params.optString("did")
        val aid = params.optString("aid")

        val riskInfoParams = params.optJSONObject("riskInfoParams")
        val riskInfoMap: Map<String, Any>? = CJPayJsonUtils.jsonToMap(riskInfoParams)

        val resultMap: HashMap<String, Any> = HashMap()
        if (CJPayCallBackCenter.getInstance().getGeneralPay() != null) {
            val contextHolder: AppContextHolder = AppContextHolder()
            contextHolder.setContext(context)
            contextHolder.setRiskInfoParams(riskInfoMap)
            // did and aid are written to the companion, so they are shared state rather than
            // fields of contextHolder.
            AppContextHolder.did = did
            AppContextHolder.aid = aid

            // The context cast needs an Activity or null, and the holder is serialized to JSON
            // with the context and risk info set above.
            CJPayCallBackCenter.getInstance().getGeneralPay()!!.pay(
                context as Activity?,
                sdkInfo,
                service,
                subWay,
                referer,
                ext,
                "from_h5",
                AppContextHolder.Companion.toJson(contextHolder),
                TTPayCallback(resultMap, callback)
            )
        } else {
            callback.fail(resultMap)
        }
    }
}
