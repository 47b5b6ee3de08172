/*
 * Animates the height of a BaseFragment's container view over 300 ms and reports each step to an
 * optional SlideCallback. slideView checks its inputs, passes both heights through dpToPx and
 * orders them by isClosing. It then calls onPrepare and may toggle the mask. Next it either
 * reports onUnchanged or starts AnimationHelper.animateHeight, whose start and end hooks forward
 * to the callback. It returns true only when an animation was started.
 */
package com.bytedance.sdk.empay.proguard.fragment

import android.content.Context
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.bytedance.sdk.empay.proguard.animation.AnimationHelper
import com.bytedance.sdk.empay.proguard.util.dpToPx

object ViewSlider {

    @JvmStatic fun slideView(context: Context?, fragment: BaseFragment?, newHeight: Int, isClosing: Boolean, shouldAdjustMask: Boolean, callback: SlideCallback?) : Boolean {
        val safeContext = context
        val safeFragment = fragment
        if (safeContext == null || safeFragment == null) {
            return false
        }
        if (newHeight <= 0) {
            return false
        }
        // The starting height comes from getAnimationDuration() and is compared with newHeight in
        // raw units below.
        val prevHeight = safeFragment.getAnimationDuration()
        val containerView = safeFragment.getContainerView()
        // When closing, the animation runs from the new height back to the previous one
        val prevDp = if (isClosing) {
            dpToPx(newHeight, safeContext)
        }else {
            dpToPx(prevHeight, safeContext)
        }
        val newDp = if (isClosing) {
            dpToPx(prevHeight, safeContext)
        }else {
            dpToPx(newHeight, safeContext)
        }

        // A missing container or any non-positive size returns false before any callback or mask
        // change.
        if (containerView == null || prevHeight <=0 || newDp <= 0 || prevDp <= 0) {
            return false
        }

        var canAnimate = false
        callback?.onPrepare(prevHeight, prevDp, newDp)
        if (shouldAdjustMask) {
            safeFragment.toggleMask(!isClosing)
        }


        // This runs after onPrepare and the mask toggle, so both still happen when the heights are
        // equal; for example 200 and 200 gives onUnchanged and false.
        if (prevHeight == newHeight) {
            callback?.onUnchanged()
            return false
        }
        AnimationHelper.animateHeight(containerView, prevDp, newDp, 300L, object : AnimationHelper.AnimationCallback {
            override fun onStart() {
                callback?.onAnimationStart(prevHeight, prevDp, newDp)
            }

            override fun onEnd() {
                callback?.onAnimationEnd(prevHeight, prevDp, newDp)
            }
        })
        canAnimate = true
        return canAnimate
    }

    interface SlideCallback {
        fun onPrepare(prevHeight: Int, prevDp: Int, newDp: Int)

        fun onAnimationEnd(prevHeight: Int, prevDp: Int, newDp: Int)

        fun onAnimationStart(prevHeight: Int, prevDp: Int, newDp: Int)

        fun onUnchanged()
    }

}
