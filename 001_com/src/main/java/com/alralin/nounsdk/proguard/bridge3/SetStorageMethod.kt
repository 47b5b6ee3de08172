/*
 * Bridge method that writes the page's "value" as a string under "key" in PageStorage's
 * preferences, where GetStorageMethod reads it back. Maps and lists are serialized to JSON text
 * and other values use toString, so the page always gets text back, whatever it stored.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores "value" under "key" for later visits of the page; objects and arrays are kept as their
 * JSON text.
 */
class SetStorageMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatSetStorage"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val context = hostContext(params, callback) ?: return
        val key = params.text("key")
        // hasKey is checked on its own because a value that is present may still be empty, false
        // or zero.
        if (key == null || !params.hasKey("value")) {
            onFailure(callback, 0, "key or value empty")
            return
        }
        // For example, {"a":1} is stored as the text {"a":1}, true is stored as "true", and a null
        // value as an empty string.
        val value = when (val plain = XReadableJSONUtils.toPlain(params.get("value"))) {
            is Map<*, *> -> JSONObject(plain).toString()
            is List<*> -> JSONArray(plain).toString()
            else -> plain?.toString() ?: ""
        }
        PageStorage.prefs(context).edit().putString(key, value).apply()
        onSuccess(callback, mutableMapOf(), "success")
    }
}
