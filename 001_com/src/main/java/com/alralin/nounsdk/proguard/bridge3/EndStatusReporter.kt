/*
 * Ends a bridge call as a success whose result map carries the given end_status string, letting
 * callers stop early with a named reason.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

object EndStatusReporter {
    @JvmStatic
    fun reportEndStatus(method: XCoreBridgeMethod, callback: XBridgeMethod.Callback, webview: WebView, endStatus: String) {
        method.onSuccess(callback, mutableMapOf<String, Any>("end_status" to endStatus), "success")
    }
}
