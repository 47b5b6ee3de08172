/*
 * Fallback config used before init: both ids are empty strings, the context is a ContextWrapper
 * with no base context, and events are dropped.
 */
package com.alralin.nounsdk.proguard.init

import android.content.Context
import android.content.ContextWrapper
import com.alralin.nounsdk.proguard.account2.AccountConfig
import org.json.JSONObject

class DefaultAccountConfig : AccountConfig {
    override fun getAppId(): String {
        return ""
    }

    override fun getDeviceId(): String {
        return ""
    }

    override fun getContext(): Context {
        return ContextWrapper(null)
    }

    override fun onEvent(event: String, args: JSONObject?) {
    }
}
