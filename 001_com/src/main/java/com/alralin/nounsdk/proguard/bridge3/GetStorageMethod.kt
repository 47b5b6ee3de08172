/*
 * Bridge method that reads a string written by SetStorageMethod from PageStorage's preferences. An
 * empty key fails before the store is opened, and a key that was never written fails with "key not
 * found" instead of answering with an empty value.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Reads the value a page stored under "key"; a key never stored fails with "key not found".
 */
class GetStorageMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatGetStorage"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val context = hostContext(params, callback) ?: return
        val key = params.text("key") ?: run {
            onFailure(callback, 0, "key empty")
            return
        }
        val prefs = PageStorage.prefs(context)
        // contains() tells a stored empty string apart from no entry at all.
        if (!prefs.contains(key)) {
            onFailure(callback, 0, "key not found")
            return
        }
        // The value is always a string, because SetStorageMethod writes objects and arrays as JSON
        // text.
        onSuccess(callback, mutableMapOf<String, Any>("key" to key, "value" to (prefs.getString(key, "") ?: "")), "success")
    }
}
