/*
 * Service contract that shows a counter from a nullable Context and host-info JSON.
 */
package com.android.ttcjpaysdk.base.service

import android.content.Context

import org.json.JSONObject

interface ICJPayIntegratedSign : ICJPayService {
    fun showCounter(
        context: Context?,
        hostInfo: JSONObject?
    )
}
