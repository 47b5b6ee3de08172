/*
 * Bridge method that starts a payment for the combo chosen in the page. It turns the combo_id from
 * data into a "combo_id=<id>" string and hands it to EMPayManager.pay. It answers the bridge call
 * later from the pay callback, after switching to the UI thread. Both outcomes return end_status
 * and trade_no, so the page can then look up the order through nounPurchaseQuery.
 */
package com.alralin.nounsdk.proguard.bridge5

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.nounsdk.proguard.empay.EMPayManager

class PurchaseMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "nounPurchase"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "$name called with params $params")

        val data = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }

        if (data != null) {
            // optString yields an empty string when combo_id is absent, so a missing id and an
            // empty id both fall through to the data empty failure.
            val comboId = data.optString("combo_id")
            if (comboId.isNotEmpty()) {
                // Example: combo_id 42 becomes combo_id=42. The id is inserted as-is, without URL
                // encoding.
                val params = "combo_id=$comboId"
                EMPayManager.pay(params, object : IEMPayCallback {
                    override fun onPayError(code: Int, msg: String?, emOrder: EMOrder?) {
                        ThreadPlus.runInUIThread(Runnable {
                            // The payment error code is passed through as end_status. trade_no is
                            // empty when no order came back.
                            val data: Map<String, Any> = mapOf<String, Any>(
                                "end_status" to code,
                                "trade_no" to (emOrder?.tradeNo ?: "")
                            )
                            // The bridge code stays 0 and the message is empty. The real outcome
                            // travels only in the data map.
                            onFailure(callback, 0, "", data)
                        })
                    }

                    override fun onPaySuccess(emOrder: EMOrder?) {
                        ThreadPlus.runInUIThread(Runnable {
                            val data: Map<String, Any> = mapOf<String, Any>(
                                "end_status" to 0,
                                "trade_no" to (emOrder?.tradeNo ?: "")
                            )
                            onSuccess(callback, data, "success")
                        })
                    }
                })
                // Returning here stops the data empty failure below from also answering while the
                // payment is pending.
                return
            }
        }
        onFailure(callback, 0, "data empty")
    }
}
