/*
 * Bridge method that returns the settings JSON held by SettingsManager, either whole or filtered
 * by a "keys" array, wrapped under "settings". A missing settings object is treated as empty, so
 * the answer is {"settings":{}} rather than a failure. Values are copied as JSON values, so nested
 * objects stay objects.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import org.json.JSONObject

/**
 * The task settings the app holds from its init request. With "keys" (an array of names) only
 * those entries are returned; a name the settings lack is left out.
 */
class GetSettingsMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatGetSettings"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "${getName()} called with params $params")
        val settings = SettingsManager.settings ?: JSONObject()
        val keys = if (params.hasKey("keys")) params.getArray("keys") else null
        val result = mutableMapOf<String, Any>()
        if (keys == null) {
            // Without keys, every entry is copied in the settings object's own iteration order.
            val it = settings.keys()
            while (it.hasNext()) {
                val key = it.next()
                result[key] = settings.get(key)
            }
        } else {
            for (i in 0 until keys.size()) {
                // Null array items are skipped. Other items are turned into text, so the number 5
                // looks up the key "5".
                val key = keys.get(i)?.toString() ?: continue
                if (settings.has(key)) {
                    result[key] = settings.get(key)
                }
            }
        }
        // The collected map is rebuilt as a JSON object. For example, keys ["a","x"] over
        // {"a":1,"b":2} gives {"settings":{"a":1}}.
        onSuccess(callback, mutableMapOf<String, Any>("settings" to JSONObject(result)), "success")
    }
}
