package com.alralin.nounsdk.proguard.click

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets one click through per interval (500 ms), so a quick double tap acts
 * once.
 */
abstract class ClickListener @JvmOverloads constructor(private val interval: Long = 500L) : View.OnClickListener {
    private var lastClick = 0L

    final override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < interval) {
            return
        }
        lastClick = now
        onViewClick(v)
    }

    abstract fun onViewClick(v: View?)
}
