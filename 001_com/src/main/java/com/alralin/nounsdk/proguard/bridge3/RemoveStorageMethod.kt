/*
 * Bridge method that deletes one key from PageStorage's preferences. It succeeds whether or not
 * the key was there.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Forgets the value stored under "key".
 */
class RemoveStorageMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatRemoveStorage"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val context = hostContext(params, callback) ?: return
        val key = params.text("key") ?: run {
            onFailure(callback, 0, "key empty")
            return
        }
        // apply() writes to disk asynchronously, so success is sent before the change is saved.
        // Reads in this process already see the removal.
        PageStorage.prefs(context).edit().remove(key).apply()
        onSuccess(callback, mutableMapOf(), "success")
    }
}
