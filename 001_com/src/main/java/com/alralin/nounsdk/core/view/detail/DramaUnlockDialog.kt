/*
 * Shows an unlock popup: each show call also asks the view model to refresh reward progress. The
 * onShow and onHide hooks switch the content layout on and off, and onShow also runs a bouncing
 * scale-in and logs a popup_show event. Both hooks read contentLayout, a lateinit field, so it
 * must be assigned before either hook runs.
 */
package com.alralin.nounsdk.core.view.detail

import android.animation.Animator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import com.alralin.nounsdk.core.base.BaseLifecycleDialog
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import org.json.JSONObject

class DramaUnlockDialog : BaseLifecycleDialog<DramaUnlockViewModel>() {

    /**
     * Chooses which popup_name the popup_show event reports.
     */
    private var isRewardPopup = false
    private lateinit var contentLayout: ViewGroup

    companion object

    override fun show() {
        super.show()
        // 显示弹窗时，刷新任务进度
        vm.queryRewardProgress()
    }

    override fun onPrepare() {

    }

    override fun onHide() {
        contentLayout.visibility = View.GONE
    }

    override fun onShow() {
        contentLayout.visibility = View.VISIBLE
        playEntranceAnimation()
        EventLogger.logEvent("popup_show", JSONObject().apply {
            put("popup_name", if (isRewardPopup) "get_unlock_reward_popup" else "drama_unlock_popup")
        })
    }

    private fun playEntranceAnimation() {
        // Scale is set to zero first so the layout never shows at full size before the first
        // animation frame.
        contentLayout.scaleX = 0f
        contentLayout.scaleY = 0f
        // Over 500 ms the scale rises to 1.19 at 55%, falls to 1.05 at 77.5% and ends at 1.09, so
        // the layout comes to rest slightly enlarged.
        val keyframeX = listOf(
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(.55f, 1.19f),
            Keyframe.ofFloat(.775f, 1.05f),
            Keyframe.ofFloat(1f, 1.09f)
        )
        // toList copies only the list, so both axes share the same Keyframe objects.
        val keyframeY = keyframeX.toList()
        val propertyValuesHolderX =
            PropertyValuesHolder.ofKeyframe(View.SCALE_X, *keyframeX.toTypedArray())
        val propertyValuesHolderY =
            PropertyValuesHolder.ofKeyframe(View.SCALE_Y, *keyframeY.toTypedArray())
        val animatorX = ObjectAnimator.ofPropertyValuesHolder(contentLayout, propertyValuesHolderX)
            .setDuration(500)
        val animatorY = ObjectAnimator.ofPropertyValuesHolder(contentLayout, propertyValuesHolderY)
            .setDuration(500)
        listOf<Animator>(animatorX, animatorY).forEach { it.start() }
    }
}
