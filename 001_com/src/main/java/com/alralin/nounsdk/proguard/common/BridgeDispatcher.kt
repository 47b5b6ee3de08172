package com.alralin.nounsdk.proguard.common

import android.os.Handler
import android.os.Looper

/**
 * Hands a block to the main thread: at once when already on it, else posted to the main looper.
 */
object BridgeDispatcher {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}
