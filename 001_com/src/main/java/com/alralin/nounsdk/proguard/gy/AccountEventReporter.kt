/*
 * Forwards account events to the configured onEvent callback, prefixing each event name with
 * "account_v2_" and passing params through unchanged.
 */
package com.alralin.nounsdk.proguard.gy

import com.alralin.nounsdk.proguard.init.AccountInitializer
import org.json.JSONObject

object AccountEventReporter {
    
    fun reportEvent(eventName: String, params: JSONObject?) {
        AccountInitializer.config.onEvent("account_v2_$eventName", params)
    }
}
