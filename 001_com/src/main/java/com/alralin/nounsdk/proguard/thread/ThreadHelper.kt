package com.alralin.nounsdk.proguard.thread

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread: at once when already there, else posted to the main looper.
 */
object ThreadHelper {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }
}
