package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.os.Handler
import android.os.Looper

/**
 * Re-checks a page's visibility once a second (scrolling inside a parent moves no layout), from
 * its creation, and again from each start(), until a() or b() stops it.
 */
class j(private val callback: a) {

    /** Asked to re-check. */
    interface a {
        fun a()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var running = true

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            callback.a()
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
    fun a() {
        stop()
    }

    /** Stops the checks (host stopped, page destroyed). */
    fun b() {
        stop()
    }

    private fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    companion object {
        private const val INTERVAL_MS = 1000L
    }
}
