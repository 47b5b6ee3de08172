/*
 * Animates a panel fragment's view between its own h() value and a target height, converting both
 * from dp to pixels, and reports each stage to an optional TransitionListener.
 */
package com.alralin.nounsdk.proguard.panel

import android.content.Context
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.alralin.nounsdk.proguard.animation.AnimationHelper
import com.alralin.nounsdk.proguard.util.DimensionUtils

object PanelAnimator {

    interface TransitionListener {
        fun onPrepare(currentHeight: Int, inHeight: Int, outHeight: Int)
        fun onSkip()
        fun onShowEnd(currentHeight: Int, inHeight: Int, outHeight: Int)
        fun onHideEnd(currentHeight: Int, inHeight: Int, outHeight: Int)
    }

    @JvmStatic
    fun animatePanel(
        context: Context?,
        fragment: BaseFragment?,
        targetPanelHeight: Int,
        showOnly: Boolean,
        adjustFragmentVisibility: Boolean,
        listener: TransitionListener?
    ): Boolean {
        // A missing context or fragment, or a non-positive target, returns false before the
        // listener is touched.
        if (context == null || fragment == null || targetPanelHeight <= 0) return false
        val currentPanelHeight = fragment.h()
        val view = fragment.g()
        // showOnly swaps the pair. With h() 300 and target 400, showOnly gives inHeight
        // dpToPx(400) and outHeight dpToPx(300); otherwise the reverse. Both are passed to
        // animateHeight in that order.
        val inHeight = if (showOnly) DimensionUtils.dpToPx(targetPanelHeight, context) else DimensionUtils.dpToPx(currentPanelHeight, context)
        val outHeight = if (showOnly) DimensionUtils.dpToPx(currentPanelHeight, context) else DimensionUtils.dpToPx(targetPanelHeight, context)
        return if (view == null || currentPanelHeight <= 0 || inHeight <= 0 || outHeight <= 0) {
            false
        } else {
            listener?.onPrepare(currentPanelHeight, inHeight, outHeight)
            if (adjustFragmentVisibility) {
                fragment.c(!showOnly)
            }
            // onPrepare and c() have already run even when the heights match and the animation is
            // skipped. The method returns true only when animateHeight was started.
            if (currentPanelHeight == targetPanelHeight) {
                listener?.onSkip()
                false
            } else {
                val animationListener = object : AnimationHelper.AnimationListener {
                    // These forward the captured heights, and do nothing when there is no
                    // listener.
                    override fun onHideEnd() = listener?.onHideEnd(currentPanelHeight, inHeight, outHeight) ?: Unit
                    override fun onShowEnd() = listener?.onShowEnd(currentPanelHeight, inHeight, outHeight) ?: Unit
                }
                AnimationHelper.animateHeight(view, inHeight, outHeight, 300L, animationListener)
                true
            }
        }
    }
}
