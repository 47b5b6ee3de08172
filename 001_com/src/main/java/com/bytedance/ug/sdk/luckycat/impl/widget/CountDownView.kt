package com.bytedance.ug.sdk.luckycat.impl.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * The close button of the reward dialogs. With a countdown it shows the seconds left and takes no
 * clicks until they run out; then (or without a countdown) it shows "×" and closes on click.
 */
class CountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    private var remaining = 0
    private val tick = object : Runnable {
        override fun run() {
            remaining--
            if (remaining > 0) {
                text = remaining.toString()
                handler.postDelayed(this, 1000L)
            } else {
                showClose()
            }
        }
    }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        if (text.isNullOrEmpty()) {
            text = CLOSE
        }
    }

    /** Counts [seconds] down when [showCountDown] is set; otherwise the button is closable at once. */
    fun startCountDown(seconds: Int, showCountDown: Boolean) {
        handler.removeCallbacks(tick)
        if (!showCountDown || seconds <= 0) {
            showClose()
            return
        }
        remaining = seconds
        isEnabled = false
        text = remaining.toString()
        handler.postDelayed(tick, 1000L)
    }

    fun stopCountDown() {
        handler.removeCallbacks(tick)
        showClose()
    }

    fun isCounting(): Boolean = !isEnabled

    private fun showClose() {
        remaining = 0
        isEnabled = true
        text = CLOSE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(tick)
    }

    companion object {
        private const val CLOSE = "×"
    }
}
