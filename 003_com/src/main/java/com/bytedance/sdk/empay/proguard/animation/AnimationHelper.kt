/*
 * Builds and starts the pay SDK's view and window animations: slides, background color fades,
 * rounded-top background fades, height changes, Fragment transition presets and window placement.
 * Every animator takes its easing from createInterpolator and reports its start and end through an
 * optional AnimationCallback. The animate methods make the view VISIBLE before starting. They
 * return silently on a null view or on any exception during setup, and then no callback fires.
 * toggleOverlay and toggleCornerBackground pick a fixed color pair by direction and hand it to
 * animateBackgroundColor and animateCornerBackground, while slideVertical hands off to
 * animateProperty.
 */
package com.bytedance.sdk.empay.proguard.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.annotation.StyleRes
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import com.bytedance.sdk.empay.proguard.util.dpToPxFloat
import com.bytedance.sdk.empay.proguard.util.isActivityAlive

object AnimationHelper {

    /**
     * Bridged from the animator listener: onStart runs when the animator starts and onEnd when it
     * ends, which also happens after a cancel.
     */
    interface AnimationCallback {
        fun onStart()
        fun onEnd()
    }

    /**
     * 按类型为Fragment事务设置转场动画
     */
    @JvmStatic
    fun applyTransaction(type: Int, transaction: FragmentTransaction?) {
        // Any type other than 1, 2 or 3 leaves the transaction untouched, and a null transaction
        // is passed on as it is.
        when (type) {
            1 -> TransitionAnimationHelper.applyAddRemoveFragmentAnim(transaction)
            2 -> TransitionAnimationHelper.applyFragmentSlideAnim(transaction)
            3 -> TransitionAnimationHelper.applyDialogFadeAnim(transaction)
        }
    }

    @JvmStatic
    fun slideVertical(view: View?, isEnter: Boolean, offset: Int, callback: AnimationCallback?) {
        // Entering runs translationY from offset to 0, and leaving runs it from 0 to offset and
        // then sets the view GONE, always over 300 ms. For example, offset 600 with isEnter true
        // starts the view 600 px down and ends it at its laid-out place.
        animateProperty(
            view,
            "translationY",
            isEnter,
            offset.toFloat(),
            0f,
            callback,
            300L
        )
    }

    @JvmStatic
    fun toggleOverlay(targetView: View?, isEnter: Boolean) {
        // The two literals swap with direction, so an exit plays the enter fade in reverse.
        val fromColor = Color.parseColor(if (isEnter) "#00000000" else "#57000000")
        val toColor = Color.parseColor(if (isEnter) "#57000000" else "#00000000")
        animateBackgroundColor(targetView, fromColor, toColor)
    }

    @JvmStatic
    fun animateBackgroundColor(
        view: View?,
        @ColorInt fromColor: Int,
        @ColorInt toColor: Int,
        duration: Long = 300L,
        callback: AnimationCallback? = null
    ) {
        view?.let {
            try {
                it.visibility = View.VISIBLE
                // ofInt alone would interpolate the packed color as a plain integer and pass
                // through unrelated colors, so the ArgbEvaluator set below blends each channel
                // separately.
                ObjectAnimator.ofInt(it, "backgroundColor", fromColor, toColor).apply {
                    this.duration = duration
                    createInterpolator()?.let { timeInterpolator -> interpolator = timeInterpolator }
                    setEvaluator(ArgbEvaluator())
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            callback?.onEnd()
                        }

                        override fun onAnimationStart(animation: Animator?) {
                            super.onAnimationStart(animation)
                            callback?.onStart()
                        }
                    })
                    start()
                }
            } catch (e: Exception) {
            }
        }
    }

    @JvmStatic
    fun toggleCornerBackground(
        view: View?,
        isEnter: Boolean,
        @DrawableRes cornerDrawableResId: Int,
        callback: AnimationCallback?
    ) {
        // Uses the same color pair as toggleOverlay, but paints it into a rounded-top shape
        // instead of a flat background.
        val fromColor = Color.parseColor(if (isEnter) "#00000000" else "#57000000")
        val toColor = Color.parseColor(if (isEnter) "#57000000" else "#00000000")
        animateCornerBackground(view, fromColor, toColor, cornerDrawableResId, callback = callback)
    }

    @JvmStatic
    fun animateCornerBackground(
        view: View?,
        @ColorInt fromColor: Int,
        @ColorInt toColor: Int,
        @DrawableRes cornerDrawableResId: Int,
        duration: Long = 300L,
        callback: AnimationCallback? = null
    ) {
        view?.let {
            try {
                it.visibility = View.VISIBLE
                // A ValueAnimator is used here because each frame's color goes into a new
                // GradientDrawable rather than into a view property.
                ValueAnimator.ofInt(fromColor, toColor).apply {
                    this.duration = duration
                    createInterpolator()?.let { timeInterpolator -> interpolator = timeInterpolator }
                    setEvaluator(ArgbEvaluator())
                    addUpdateListener { animator ->
                        (animator?.animatedValue as? Int)?.let { color ->
                            val gradient = GradientDrawable().apply {
                                // From Android N the radii come from the given drawable resource
                                // when it is a GradientDrawable. Any other drawable, or an older
                                // release, falls back to createCornerRadii. The resource is loaded
                                // again on every frame.
                                val baseRadii = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    (it.context.resources.getDrawable(cornerDrawableResId) as? GradientDrawable)?.cornerRadii
                                        ?: createCornerRadii(it.context)
                                } else {
                                    createCornerRadii(it.context)
                                }
                                
                                // The radii are null only when there is no context, and then no
                                // drawable is applied for that frame.
                                baseRadii?.let { radii ->
                                    cornerRadii = radii
                                    setColor(color)
                                    
                                    // Below Jelly Bean the background is never assigned, so the
                                    // color change does not appear there.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        it.background = this
                                    }
                                }
                            }
                        }
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            callback?.onEnd()
                        }

                        override fun onAnimationStart(animation: Animator?) {
                            super.onAnimationStart(animation)
                            callback?.onStart()
                        }
                    })
                    start()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 上方两角为8dp圆角，下方两角为直角
     */
    @JvmStatic
    private fun createCornerRadii(context: Context?): FloatArray? {
        // GradientDrawable reads the eight values as x,y radius pairs for top-left, top-right,
        // bottom-right and bottom-left. Indices 0 to 3 therefore cover the two top corners, and 4
        // to 7 cover the bottom ones. The result is null only when the context is null.
        return context?.let {
            val dp8 = dpToPxFloat(8f, it)
            FloatArray(8) { idx -> if (idx < 4) dp8 else 0f }
        }
    }

    @JvmStatic
    fun animateProperty(
        view: View?,
        propertyName: String?,
        fromVisible: Boolean,
        startValue: Float,
        endValue: Float,
        callback: AnimationCallback?,
        duration: Long
    ) {
        view?.let { target ->
            val animTarget = if (!propertyName.isNullOrEmpty()) target else null
            animTarget?.let {
                try {
                    it.visibility = View.VISIBLE
                    // When fromVisible is true the animation runs from startValue to endValue, and
                    // when it is false it runs the reverse, so one pair of values serves both
                    // directions.
                    ObjectAnimator.ofFloat(
                        it,
                        propertyName,
                        if (fromVisible) startValue else endValue,
                        if (fromVisible) endValue else startValue
                    ).apply {
                        this.duration = duration
                        createInterpolator()?.let { timeInterpolator -> interpolator = timeInterpolator }
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                // Only the leaving direction hides the view, and it does so before
                                // onEnd, so the callback already sees the view as GONE.
                                if (!fromVisible) {
                                    it.visibility = View.GONE
                                }
                                callback?.onEnd()
                            }

                            override fun onAnimationStart(animation: Animator?) {
                                super.onAnimationStart(animation)
                                callback?.onStart()
                            }
                        })
                        start()
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    @JvmStatic
    fun setWindowAnimation(window: Window?, @StyleRes animRes: Int) {
        window?.setWindowAnimations(animRes)
    }

    @JvmStatic
    fun centerWindow(window: Window?, context: Context?, customHeight: Int = 0) {
        window?.let {
            val activity = context as? Activity
            
            // Without a live Activity there are no screen sizes to measure against, so the window
            // is simply centered.
            if (activity != null && isActivityAlive(activity)) {
                // Measuring with UNSPECIFIED specs gives the decor view's natural height before
                // the window is laid out.
                it.decorView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                
                val height = if (customHeight > 0) customHeight else it.decorView.measuredHeight
                val screenHeight = ScreenUtils.getScreenHeight(activity)
                val statusBarHeight = ScreenUtils.getStatusBarHeight(activity)
                // For example, a 2000 px screen, a 600 px window and an 80 px status bar give
                // (2000 - 600) / 2 - 80 = 620, so the window sits at y = 620.
                val yPos = (screenHeight - height) / 2 - statusBarHeight
                
                // A zero height, or a window too tall to leave a positive offset, falls back to
                // plain centering.
                if (height <= 0 || yPos <= 0) {
                    it.setGravity(Gravity.CENTER)
                } else {
                    // The offset counts from the top edge, because gravity is switched to TOP on
                    // the next line.
                    it.attributes.y = yPos
                    it.setGravity(Gravity.TOP)
                }
            } else {
                it.setGravity(Gravity.CENTER)
            }
        }
    }

    @JvmStatic
    fun createInterpolator(): Interpolator? {
        // From Lollipop on, the easing is a cubic Bezier curve built from the four control values,
        // and older releases get the platform accelerate-decelerate curve. The result is never
        // null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
        } else {
            AccelerateDecelerateInterpolator()
        }
    }

    @JvmStatic
    fun animateHeight(target: View?, initialHeight: Int, targetHeight: Int, duration: Long, callback: AnimationCallback?) {
        target?.let {
            try {
                it.visibility = View.VISIBLE
                // Heights are in pixels. For example, animating from 0 to 300 writes each
                // interpolated value into layoutParams.height on every frame. The view must
                // already have layout params, because the height is written into them directly.
                ValueAnimator.ofInt(initialHeight, targetHeight).apply {
                    this.duration = duration
                    createInterpolator()?.let { timeInterpolator -> interpolator = timeInterpolator }
                    addUpdateListener { animator ->
                        val animatedHeight = animator?.animatedValue as Int
                        it.layoutParams.height = animatedHeight
                        // Writing layoutParams.height alone does not start a new measure pass, so
                        // requestLayout is needed on every frame.
                        it.requestLayout()
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            callback?.onEnd()
                        }

                        override fun onAnimationStart(animation: Animator?) {
                            super.onAnimationStart(animation)
                            callback?.onStart()
                        }
                    })
                    start()
                }
            } catch (e: Exception) {
            }
        }
    }
}
