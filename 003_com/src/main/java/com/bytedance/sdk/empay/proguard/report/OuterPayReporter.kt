package com.bytedance.sdk.empay.proguard.report

import com.bytedance.sdk.empay.proguard.tracking.OuterPayTracker
import org.json.JSONObject

/**
 * Reports the events of a payment started from another app or a browser; each carries the outer
 * app's id and cold-start flag with the common outer-pay fields.
 */
class OuterPayReporter private constructor() {

    fun onEvent(event: String, params: JSONObject?) {
        val json = params ?: JSONObject()
        try {
            json.put("outer_aid", OuterPayTracker.outerAppId)
            json.put("cold_start", OuterPayTracker.coldStart)
        } catch (ignored: Exception) {
        }
        OuterPayTracker.trackEvent(event, json)
    }

    companion object {
        private val INSTANCE = OuterPayReporter()

        @JvmStatic
        fun getInstance(): OuterPayReporter = INSTANCE
    }
}
