/*
 * Adds click listeners that ignore repeat taps for a time window.
 */
package com.bytedance.sdk.empay.proguard.util

import android.annotation.SuppressLint
import android.view.View

fun <T : View> T?.setDebouncedClickListener(doClick: (T) -> Unit) {
    if (this != null) {
        setThrottledClickListener(doClick, 500L)
    }
}

@SuppressLint("CJPostDelayLeakDetector")
fun <T : View> T?.setThrottledClickListener(doClick: (T) -> Unit, delay: Long) {
    if (this != null) {
        setOnClickListener {
            // The flag is shared, so one click blocks every throttled view until resetTask runs
            // delay ms later.
            if (ClickGuard.isEnabled) {
                ClickGuard.isEnabled = false
                ClickGuard.handler.postDelayed(ClickGuard.resetTask, delay)
                doClick.invoke(this)
            }
        }
    }
}
