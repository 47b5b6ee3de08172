package com.alralin.nounsdk.proguard.common

import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus

/**
 * Hands a block to the main thread: at once when already on it, else posted to the main looper.
 */
object BridgeDispatcher {
    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        ThreadPlus.runInUIThread(block)
    }
}
