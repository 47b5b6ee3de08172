/*
 * Inflates the large reward result layout into itself. On bindModel it fills the title, amount,
 * unit and button text from a RedPacketRewardResult, then scales its card in. The title size is
 * fitted by TextLayoutHelper against a 200dp width, with a 14sp value also passed in, and a
 * non-positive result falls back to the default title. The close countdown, open area and card are
 * looked up by id each time they are needed, so the inflated layout must contain all of them.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.result

import android.animation.Animator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.model.RedPacketRewardResult
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.text.TextLayoutHelper

class RedPacketResultLargeResultDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), RedPacketResultView {

    init {
        LayoutInflater.from(context).inflate(R.layout.alralin_luckycat_dialog_red_packet_result_view_large, this)
    }

    override fun getView(): View {
        return this
    }

    override fun bindModel(model: RedPacketRewardResult) {

        // Only an empty title is replaced with the default; a null displayTitleFirst stays null
        // and is passed on unchanged.
        val dialogShowTitle = model.displayTitleFirst?.let {

            if (it.isEmpty()) {

                "超幸运！再得惊喜红包"
            } else {

                it
            }
        }

        // This is the title's current size in pixels, or 0 when the title view is absent.
        val titleTextSize =
            findViewById<TextView>(R.id.dialog_redpacket_title)?.textSize?.toInt() ?: 0


        // A non-positive size means the title cannot be shown, so the default title is used instead
        TextLayoutHelper.calculateTextSize(
            titleTextSize,
            dialogShowTitle,
            UIUtils.dip2Px(context, 200F).toInt(),
            UIUtils.sp2px(14F)
        ).let {

            if (it > 0) {

                // The fitted size is applied in raw pixels, because every size passed to
                // calculateTextSize is in pixels.
                findViewById<TextView>(R.id.dialog_redpacket_title)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    it.toFloat()
                )
                findViewById<TextView>(R.id.dialog_redpacket_title)?.text = dialogShowTitle
            } else {

                findViewById<TextView>(R.id.dialog_redpacket_title)?.text =   "超幸运！再得惊喜红包"
            }
        }



        // An empty rewardType falls back to the default unit.
        findViewById<TextView>(R.id.alralin_dialog_redpacket_money_unit)?.run {  text =  if (model.rewardType.isEmpty()) "元" else model.rewardType }



        // currentAmount is shown through its string form, with no formatting.
        findViewById<TextView>(R.id.alralin_dialog_redpacket_done_money_text)?.run { text =  "${model.currentAmount}" }


        findViewById<TextView>(R.id.alralin_dialog_redpacket_open_text)?.run { text =  model.displayBtn  }


        // Each bind resets the card's scale to zero and replays the entrance animation.
        createAnimators().forEach { it.start() }
    }

    override fun getCloseView(): CountDownView {
        return findViewById(R.id.alralin_dialog_redpacket_close)
    }

    override fun getOpenView(): View {
        // This cast fails at runtime if the view with the open id is not a FrameLayout.
        return findViewById(R.id.fl_alralin_luckycat_open) as FrameLayout
    }

    fun getDialogView(): View {
        return findViewById(R.id.alralin_dialog_redpacket_rl) as RelativeLayout
    }

    // Scales the dialog in from zero, overshooting before it settles
    private fun createAnimators(): List<Animator> { this.findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_rl).scaleX = 0F; this.findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_rl).scaleY = 0F; val scaleToHugePvh1 = PropertyValuesHolder.ofKeyframe(View.SCALE_X, *listOf(Keyframe.ofFloat(0F, 0F),Keyframe.ofFloat(0.550F, 1.19F),Keyframe.ofFloat(0.775F, 1.05F),Keyframe.ofFloat(1F, 1.09F) ).toTypedArray<Keyframe>() )

        // Y uses the same keyframes as X, so the card scales evenly. Over 400 ms it peaks at 1.19
        // at 220 ms, dips to 1.05 at 310 ms and ends at 1.09.
        val scaleToHugePvh2 = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, *listOf(Keyframe.ofFloat(0F, 0F),Keyframe.ofFloat(0.550F, 1.19F),Keyframe.ofFloat(0.775F, 1.05F),Keyframe.ofFloat(1F, 1.09F) ).toTypedArray<Keyframe>() )


        val anim1 = ObjectAnimator.ofPropertyValuesHolder(this.findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_rl), scaleToHugePvh1).setDuration(400)

        val anim2 = ObjectAnimator.ofPropertyValuesHolder(this.findViewById<RelativeLayout>(R.id.alralin_dialog_redpacket_rl), scaleToHugePvh2).setDuration(400)


        // Both animators are returned unstarted, and bindModel starts them together.
        return mutableListOf<Animator>().let { it.add(anim1);it.add(anim2); it }}
}
