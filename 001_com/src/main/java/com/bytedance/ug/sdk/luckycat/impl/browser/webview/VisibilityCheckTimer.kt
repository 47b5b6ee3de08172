package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.os.Handler
import android.os.Looper

/**
 * Re-checks a page's visibility once a second (scrolling inside a parent moves no layout), from
 * its creation, and again from each start(), until cancel() or stop() stops it.
 */
class VisibilityCheckTimer(private val callback: Callback) {

    /** Asked to re-check. */
    interface Callback {
        fun checkVisibility()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var running = true

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            callback.checkVisibility()
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    init {
        start()
    }

    /** Starts the checks again (the host is resumed after a stop). */
    fun start() {
        handler.removeCallbacks(tick)
        running = true
        handler.postDelayed(tick, INTERVAL_MS)
    }

    /** Cancels the checks. */
    fun cancel() {
        stopChecks()
    }

    /** Stops the checks (host stopped, page destroyed). */
    fun stop() {
        stopChecks()
    }

    private fun stopChecks() {
        running = false
        handler.removeCallbacks(tick)
    }

    companion object {
        private const val INTERVAL_MS = 1000L
    }
}
