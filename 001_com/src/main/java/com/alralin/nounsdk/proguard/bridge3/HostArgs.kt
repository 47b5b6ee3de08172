package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger

/**
 * Logs the page's call and gives the host's context; without one the call fails with "context not
 * provided in host" and null comes back.
 */
internal fun XCoreBridgeMethod.hostContext(params: XReadableMap, callback: XBridgeMethod.Callback): Context? {
    Logger.d("js-bridge", "${name} called with params $params")
    val context = contextProviderFactory?.provideInstance(Context::class.java)
    if (context == null) {
        onFailure(callback, 0, "context not provided in host")
    }
    return context
}

/**
 * Logs the page's call and gives the host's activity; without one, or while it finishes, the call
 * fails with "activity not provided in host" and null comes back.
 */
internal fun XCoreBridgeMethod.hostActivity(params: XReadableMap, callback: XBridgeMethod.Callback): Activity? {
    Logger.d("js-bridge", "${name} called with params $params")
    val activity = contextProviderFactory?.provideInstance(Activity::class.java)
    if (activity == null || activity.isFinishing) {
        onFailure(callback, 0, "activity not provided in host")
        return null
    }
    return activity
}

/** The page's text argument [key]; null when it is absent or empty. */
internal fun XReadableMap.text(key: String): String? =
    (if (hasKey(key)) getString(key) else null)?.takeIf { it.isNotEmpty() }
