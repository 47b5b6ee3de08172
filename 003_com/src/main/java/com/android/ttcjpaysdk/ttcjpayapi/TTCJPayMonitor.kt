package com.android.ttcjpaysdk.ttcjpayapi

import org.json.JSONObject

/**
 * The host's monitor, told of each service the pay SDK reports.
 */
interface TTCJPayMonitor {
    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, extra: JSONObject?)
}
