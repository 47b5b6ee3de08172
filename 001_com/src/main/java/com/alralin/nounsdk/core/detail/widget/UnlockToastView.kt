/*
 * Shows a top toast that slides in for the unlock states described by HeaderType. show either
 * applies a type at once or, when a toast is already up, stores it as pending and starts the exit.
 * The exit animation's end handler clears the current type and applies whatever is pending. Only
 * the latest pending type is kept, because each new call overwrites it. currentType, pendingType
 * and animating are shared by show, applyCurrentType and dismiss, and all run on the main thread
 * through mainHandler.
 */
package com.alralin.nounsdk.core.detail.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.config.LocalSettings
import com.alralin.nounsdk.proguard.lifecycle.DisplayUtils
import com.alralin.nounsdk.proguard.lifecycle.EventLogger

class UnlockToastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs) {

    /**
     * Non-null while a toast is on screen or leaving, and null when idle.
     */
    private var currentType: HeaderType? = null
    /**
     * The type to show once the running exit animation ends.
     */
    private var pendingType: HeaderType? = null
    /**
     * True only during the exit animation, and it guards dismiss against running twice.
     */
    private var animating = false
    private val dismissRunnable = Runnable {
        dismiss()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.noun_detail_top_toast, this, true)
    }

    fun show(type: HeaderType) {
        // Cancels the current toast's timer, since it is either replaced by the pending one or is
        // about to be dismissed.
        mainHandler.removeCallbacks(dismissRunnable)

        // A toast is already showing: queue the new one and hide the current one first
        currentType?.let {
            pendingType = type
            // If the exit is already running, its end handler will apply pendingType, so a second
            // dismiss is not needed.
            if (!animating) {
                dismiss()
            }
            return
        }
        currentType = type
        applyCurrentType()
    }

    @SuppressLint("SetTextI18n")
    private fun applyCurrentType() {

        when (currentType) {
            is HeaderType.TypeConsume -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = View.GONE
                // For example, TypeConsume(5) shows "看点-5" and then hides after 2000 ms.
                findViewById<TextView>(R.id.noun_tv_unlock).text =
                    "看点-${(currentType as HeaderType.TypeConsume).price}"

                mainHandler.postDelayed(dismissRunnable, 2000)
            }

            is HeaderType.TypeAutoConsume -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = View.GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text =
                    "自动解锁 看点-${(currentType as HeaderType.TypeAutoConsume).price}"

                mainHandler.postDelayed(dismissRunnable, 2000)
            }

            is HeaderType.TypeCountdown -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility =
                    View.VISIBLE

                // The listener is set again each time a countdown is applied, replacing the
                // previous one. Cancelling turns off auto-unlock consumption, stops the timer and
                // hides the toast at once.
                findViewById<TextView>(R.id.noun_tv_detail_top_cancel).setOnClickListener {
                    EventLogger.logEvent("vc_unlock_toast_click")
                    LocalSettings.isAutoUnlockConsume = false
                    mainHandler.removeCallbacks(dismissRunnable)
                    dismiss()
                }

                // The countdown stays up for 5000 ms, longer than the 2000 ms used by the other
                // states.
                mainHandler.postDelayed(dismissRunnable, 5000)
            }

            is HeaderType.TypeVipFree -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = View.GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text =
                    "会员免费解锁"

                mainHandler.postDelayed(dismissRunnable, 2000)
            }

            is HeaderType.TypeSuccess -> {
                findViewById<LinearLayout>(R.id.noun_ll_unlock).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.noun_rl_countdown).visibility = View.GONE
                findViewById<TextView>(R.id.noun_tv_unlock).text =
                    "解锁成功"

                mainHandler.postDelayed(dismissRunnable, 2000)
            }

            else -> {
            }
        }

        // The enter animation takes v from 0 to 1 over 200 ms. translationY is dp(-30*(1-v)), so
        // the container starts 30 dp above and settles at 0; at v=0.5 it sits at -15 dp with alpha
        // 0.5. This animation does not set animating, so a dismiss can begin while it is still
        // running.
        ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = LinearInterpolator()
            duration = 200
            addUpdateListener {
                findViewById<FrameLayout>(R.id.noun_fl_container)
                    .translationY =
                    DisplayUtils.dpToPxStatic(-30 * (1 - it.animatedValue as Float)).toFloat()
                findViewById<FrameLayout>(R.id.noun_fl_container)
                    .alpha = it.animatedValue as Float
            }
        }.start()

    }

    /**
     * Initialized after the init block in declaration order, so init must not use it. The timers
     * post to the main looper, where view changes are allowed.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private fun dismiss() {
        if (animating) {
            return
        }

        // Calling dismiss with nothing shown does nothing.
        if (currentType != null) {
            animating = true
            ValueAnimator.ofFloat(0f, 1f).apply {
                interpolator = LinearInterpolator()
                duration = 200
                // This mirrors the enter animation: as v goes from 0 to 1, the container moves
                // from 0 to -30 dp and fades from 1 to 0.
                addUpdateListener {
                    findViewById<FrameLayout>(R.id.noun_fl_container)
                        .translationY =
                        DisplayUtils.dpToPxStatic(-30 * (it.animatedValue as Float)).toFloat()
                    findViewById<FrameLayout>(R.id.noun_fl_container)
                        .alpha = 1 - (it.animatedValue as Float)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                    }

                    // animating and currentType are reset before the pending type is applied. This
                    // lets applyCurrentType start from idle and lets the new toast's timer dismiss
                    // it later.
                    override fun onAnimationEnd(animation: Animator?) {
                        animating = false
                        currentType = null
                        if (pendingType != null) {
                            currentType = pendingType
                            pendingType = null
                            applyCurrentType()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                })
            }.start()
        }
    }

}
