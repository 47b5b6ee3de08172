/*
 * Holds the outer app id and cold-start flag as shared state and sends analytics events through
 * the callback center. Each event gets the same fixed platform fields added. Call setAppInfo
 * before tracking, or both fields are sent as empty strings.
 */
package com.alralin.nounsdk.proguard.outerpay

import com.alralin.nounsdk.proguard.util.JsonUtils2
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import org.json.JSONObject

object OuterPayTracker {
    @JvmField
    var outerAppId = ""
    @JvmField
    var coldStart = ""

    fun setAppInfo(outerAppId: String, coldStart: String) {
        this.outerAppId = outerAppId
        this.coldStart = coldStart
    }

    fun sendEvent(event: String, params: JSONObject) {
        addCommonParams(params)
        CJPayCallBackCenter.getInstance().onEvent(event, params)
    }

    fun trackOuterPay(from: String, duration: Long, result: Int?) {
        val params = JSONObject()
        val event = "wallet_cashier_outerpay_track_event"
        JsonUtils2.put(params, "outer_aid", outerAppId)
        JsonUtils2.put(params, "cold_start", coldStart)
        JsonUtils2.put(params, "from", from)
        JsonUtils2.put(params, "duration", duration)
        // The result key is left out entirely when result is null, rather than sent as null.
        result?.let { JsonUtils2.put(params, "result", it) }
        sendEvent(event, params)
    }

    /**
     * This mutates the caller's JSONObject in place. Any exception from put is swallowed, so a
     * failure can leave only some of the fields added.
     */
    private fun addCommonParams(params: JSONObject): JSONObject {
        try {
            params.put("os_name", "android")
            params.put("app_platform", "native")
            params.put("params_for_special", "tppp")
            params.put("is_chaselight", 1)
        } catch (_: Exception) {
        }
        return params
    }
}
