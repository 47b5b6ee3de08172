package com.bytedance.sdk.empay.proguard.animation

import android.text.style.ClickableSpan
import android.view.View

/**
 * A [ClickableSpan] wrapper that throttles rapid taps. Callers implement [onSafeClick] instead
 * of [onClick]; any tap arriving inside [intervalMillis] of the previous registered tap is ignored.
 */
abstract class ThrottledClickableSpan : ClickableSpan() {

    private var lastClickTime = 0L
    private val intervalMillis = 500

    override fun onClick(widget: View) {
        val now = System.currentTimeMillis()
        // A tap is dropped only if the clock has not gone backwards and under 500 ms have passed.
        // With the last tap at 1000, a tap at 1300 is dropped and one at 1500 passes.
        val isThrottled = now > 0L
            && lastClickTime >= 0L
            && (now - lastClickTime) >= 0L
            && (now - lastClickTime) < intervalMillis

        if (isThrottled) return
        // Only accepted taps move the window, so dropped taps never extend it.
        lastClickTime = now
        onSafeClick(widget)
    }

    /**
     * Called only when the throttle window has elapsed. Mirrors the semantics of
     * [ClickableSpan.onClick] but with duplicate-tap protection.
     */
    abstract fun onSafeClick(widget: View)
}
