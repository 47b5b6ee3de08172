/*
 * Wraps Android's CountDownTimer so a countdown can be paused and resumed from where it stopped.
 * Each tick stores the time left in remainingMillis before passing it to onTickCallback. Pausing
 * cancels the current timer, and the next start or resume builds a new one for that remaining
 * time.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import android.os.CountDownTimer

class TimerCountdown (
    private val totalMillis: Long,
    private val intervalMillis: Long,
    private val onTickCallback: (Long) -> Unit,
    private val onFinishCallback: () -> Unit
) {
    private var countDownTimer: CountDownTimer? = null
    private var remainingMillis: Long = totalMillis
    private var paused = false

    fun start() {
        if (countDownTimer == null) {
            startTimer(totalMillis)
        }
        // Example: totalMillis 10000 with interval 1000; after a tick reporting 6000 and then a
        // pause, resume builds a 6000 ms timer. A pause before any tick resumes from the full
        // total.
        if (paused) {
            startTimer(remainingMillis)
            paused = false
        }
        countDownTimer?.start()
    }

    fun pause() {
        paused = true
        countDownTimer?.cancel()
    }

    fun resume() {
        if (paused) {
            start()
        }
    }

    /**
     * cancel leaves paused false, so a later resume does nothing.
     */
    fun cancel() {
        countDownTimer?.cancel()
    }

    // Only creates the timer; start() runs it.
    private fun startTimer(millisInFuture: Long) {
        countDownTimer = object : CountDownTimer(millisInFuture, intervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                remainingMillis = millisUntilFinished
                onTickCallback(remainingMillis)
            }

            override fun onFinish() {
                onFinishCallback()
            }
        }
    }
}
