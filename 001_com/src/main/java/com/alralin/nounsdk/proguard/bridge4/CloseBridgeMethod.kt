/*
 * Handles the nounClose bridge call by finishing the host activity supplied through the context
 * provider.
 */
package com.alralin.nounsdk.proguard.bridge4

import android.app.Activity
import android.os.Build
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

class CloseBridgeMethod: XCoreBridgeMethod() {
    override fun getName(): String = "nounClose"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        try {
            val activity = contextProviderFactory?.provideInstance(Activity::class.java)
            activity ?: kotlin.run {
                onFailure(callback, 0, "activity not provided in host")
                return
            }
            // isDestroyed exists only from API 17, so older devices treat the activity as not
            // destroyed.
            val isDestroyed = if (Build.VERSION.SDK_INT >= 17) activity.isDestroyed else false
            val data = mutableMapOf<String, Any?>()
            val msg = "browser close"
            // Success is reported before finish is called, so the page gets its callback first.
            onSuccess(callback, data, msg)
            // An activity already finishing or destroyed is left alone, while the caller has still
            // been told success.
            if (activity.isFinishing || isDestroyed)
                return
            activity.finish()
        } catch (t: Throwable) {
            onFailure(callback, 0, t.toString())
        }
    }
}
