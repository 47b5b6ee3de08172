package com.alralin.nounsdk.proguard.cjpay

import com.android.ttcjpaysdk.base.CJPayEventManager
import org.json.JSONObject

/**
 * Sends a pay module's event on: its params (JSON text) and the run's extra params (JSON text)
 * joined into one set, through the SDK's event manager. Text that is no JSON adds nothing.
 */
object CJPayEventReporter {
    @JvmStatic
    fun reportEvent(event: String, jsonData: String?, ext: String?) {
        val params = JSONObject()
        for (text in listOf(jsonData, ext)) {
            if (text.isNullOrEmpty()) continue
            try {
                val json = JSONObject(text)
                json.keys().forEach { params.put(it, json.opt(it)) }
            } catch (ignored: Exception) {
            }
        }
        CJPayEventManager.getInstance().onEvent(event, params)
    }
}
