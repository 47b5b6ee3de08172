package com.alralin.nounsdk.proguard.thread

import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus

/**
 * Runs work on the main thread: at once when already there, else posted to the main looper.
 */
object ThreadHelper {
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        ThreadPlus.runInUIThread(runnable)
    }
}
