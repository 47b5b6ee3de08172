/*
 * Host-supplied settings: app and device identifiers, an Android Context, and an event sink.
 */
package com.alralin.nounsdk.proguard.account2

import android.content.Context
import org.json.JSONObject

// 账号服务配置
interface AccountConfig {
    fun getAppId(): String
    fun getDeviceId(): String
    fun getContext(): Context
    fun onEvent(event: String, args: JSONObject?)
}
