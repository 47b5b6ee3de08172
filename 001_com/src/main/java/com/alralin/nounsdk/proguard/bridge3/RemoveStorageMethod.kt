package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger

/**
 * Forgets the value stored under "key".
 */
class RemoveStorageMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatRemoveStorage"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "${getName()} called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
        if (context == null) {
            onFailure(callback, 0, "context not provided in host")
            return
        }
        val key = if (params.hasKey("key")) params.getString("key") else null
        if (key.isNullOrEmpty()) {
            onFailure(callback, 0, "key empty")
            return
        }
        PageStorage.prefs(context).edit().remove(key).apply()
        onSuccess(callback, mutableMapOf(), "success")
    }
}
