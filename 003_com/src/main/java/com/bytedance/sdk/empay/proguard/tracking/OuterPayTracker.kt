/*
 * Keeps the outer app id and cold-start value in a process-wide singleton and sends tracking
 * events through OuterPayEventTracker. reportOuterPayTrack builds the parameters, then trackEvent
 * adds fixed platform fields before forwarding. setAppInfo should run first, or both values are
 * reported as empty strings.
 */
package com.bytedance.sdk.empay.proguard.tracking

import com.bytedance.sdk.empay.proguard.util.putSafely
import org.json.JSONObject

object OuterPayTracker {
    @JvmField
    var outerAppId: String = ""

    @JvmField
    var coldStart: String = ""

    fun setAppInfo(outerAppId: String, coldStart: String) {
        this.outerAppId = outerAppId
        this.coldStart = coldStart
    }

    /**
     * The caller's params object is changed in place before it is sent.
     */
    fun trackEvent(event: String, params: JSONObject) {
        addCommonParams(params)
        com.android.ttcjpaysdk.base.OuterPayEventTracker.getInstance().onEvent(event, params)
    }

    fun reportOuterPayTrack(from: String, duration: Long, result: Int?) {
        val params = JSONObject()
        params.putSafely("outer_aid", outerAppId)
        params.putSafely("cold_start", coldStart)
        params.putSafely("from", from)
        params.putSafely("duration", duration)
        // When result is null the "result" key is left out instead of being written as null.
        result?.let { params.putSafely("result", it) }
        trackEvent("wallet_cashier_outerpay_track_event", params)
    }

    private fun addCommonParams(params: JSONObject): JSONObject {
        // Any exception from put is swallowed, so the event is still sent with whatever fields
        // were added.
        try {
            params.put("os_name", "android")
            params.put("app_platform", "native")
            params.put("params_for_special", "tppp")
            params.put("is_chaselight", 1)
        } catch (e: Exception) {
            // ignore
        }
        return params
    }
}
