/*
 * Bridge method that starts a single vibration of "duration" milliseconds at the default
 * amplitude. It succeeds right away, without waiting for the vibration to end. It fails when the
 * system gives no Vibrator or the device reports that it has none.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.os.VibrationEffect
import android.os.Vibrator
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Vibrates for "duration" ms (15 when not given). Fails on a device without a vibrator.
 */
class VibrateMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatVibrate"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val context = hostContext(params, callback) ?: return
        val vibrator = context.getSystemService(Vibrator::class.java)
        if (vibrator == null || !vibrator.hasVibrator()) {
            onFailure(callback, 0, "vibrator not available")
            return
        }
        // The page's integer is widened to Long, the type createOneShot takes.
        val duration = if (params.hasKey("duration")) params.getInt("duration").toLong() else DEFAULT_DURATION
        // createOneShot rejects lengths that are not positive, so 0 or a negative value is raised
        // to 1 ms. An absent key gives 15 ms.
        vibrator.vibrate(VibrationEffect.createOneShot(duration.coerceAtLeast(1), VibrationEffect.DEFAULT_AMPLITUDE))
        onSuccess(callback, mutableMapOf(), "success")
    }

    companion object {
        private const val DEFAULT_DURATION = 15L
    }
}
