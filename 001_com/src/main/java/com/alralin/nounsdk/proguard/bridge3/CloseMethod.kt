/*
 * Handles the page's close request using the host Activity and the host's IViewListener. The
 * listener may take over the close itself. Otherwise the page is answered and the Activity is
 * finished unless it is already finishing or destroyed. A missing Activity or listener, or any
 * thrown error, ends in a failure with code 0.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.os.Build
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener

class CloseMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatClose"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        try {
            val context = contextProviderFactory?.provideInstance(Activity::class.java)
            if (context != null) {
                val viewListener = contextProviderFactory?.provideInstance(
                    IViewListener::class.java
                )
                if (viewListener != null) {
                    // When the listener intercepts, the page gets success with "task tab close"
                    // and the Activity stays open.
                    if (viewListener.interceptClose()) {
                        onSuccess(callback, mutableMapOf<String, Any>(), "task tab close")
                        return
                    }
                    var isDestroyed = false
                    // Activity.isDestroyed exists only from API 17, so on older devices only
                    // isFinishing is checked.
                    if (Build.VERSION.SDK_INT >= 17) {
                        isDestroyed = context.isDestroyed
                    }
                    // The reply is sent before finish() is called, so it goes out before the
                    // Activity starts finishing.
                    onSuccess(callback, mutableMapOf<String, Any>(), "browser close")
                    // finish() is skipped when the Activity is already finishing or destroyed, so
                    // it is not called again.
                    if (context.isFinishing || isDestroyed) {
                        return
                    }
                    context.finish()
                } else {
                    onFailure(callback, 0, "viewListener not provided in host")
                }
            } else {
                onFailure(callback, 0, "activity not provided in host")
            }
        } catch (e: Throwable) {
            // Anything thrown by the providers, the listener or finish is reported with code 0 and
            // the exception's text.
            onFailure(callback, 0, e.toString())
        }
    }
}
