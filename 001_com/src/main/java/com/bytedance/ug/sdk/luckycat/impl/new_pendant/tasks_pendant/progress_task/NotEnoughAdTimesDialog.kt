/*
 * Builds a full-screen dialog telling the user how many more ads to watch, with key phrases
 * coloured red, in one of two wordings chosen by isExp. onCreate sets the window flags, inflates
 * the layout and attaches the owner activity, then bindViews fills the title and wires the close
 * button. The show and close-click events go to PopupTracker under a popup name that also depends
 * on isExp.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.alralin.nounsdk.noun_lite.R

class NotEnoughAdTimesDialog(
    context: Context,
    moreTimes: Int,
    totalTimes: String,
    isExp: Boolean
) : Dialog(context, R.style.alralin_luckycat_dialog) {
    private val adTimes = moreTimes
    private val totalTimes = totalTimes
    private val isExp = isExp
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        setContentView(R.layout.alralin_dialog_ad_process_not_enough)

        // ownerActivity is set only when ContextUtils resolves the context to an activity;
        // otherwise it is left unchanged.
        val activity = ContextUtils.getActivity(context)
        if (activity != null)
            ownerActivity = activity
        bindViews()
    }

    private fun bindViews() {
        // 关闭
        findViewById<ImageView?>(R.id.iv_close)?.setOnClickListener {
            dismiss()
            PopupTracker.reportPopupClick(
                if (isExp()) "levelup_low_adtimes" else "turntable_low_adtimes",
                "main_btn"
            )
        }

        // Each span covers indexOf(text) up to indexOf(text) plus its length, end exclusive: with
        // adTimes = 3, "3次" starts at index 2, so characters 2 and 3 are coloured.
        // SPAN_INCLUSIVE_EXCLUSIVE means the colour would extend to text inserted at the span's
        // start but not at its end.
        if (isExp) {
            val span = SpannableString("再看${adTimes}次广告后领${totalTimes}经验值\n经验值可提升等级哦～").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF274D")),
                    indexOf("${adTimes}次"), indexOf("${adTimes}次") + "${adTimes}次".length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF274D")),
                    indexOf(totalTimes), indexOf(totalTimes) + totalTimes.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // lastIndexOf picks the second occurrence, since this word also appears earlier in
                // the string; the fixed length 3 matches its character count.
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF274D")),
                    lastIndexOf("经验值"), lastIndexOf("经验值") + 3,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF274D")),
                    lastIndexOf("等级"), lastIndexOf("等级") + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            findViewById<TextView?>(R.id.tv_title)?.text = span
        } else {
            val span = SpannableString("再看${adTimes}次广告后领现金\n现金自动提现哦～").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF274D")),
                    indexOf("${adTimes}次"), indexOf("${adTimes}次") + "${adTimes}次".length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // indexOf returns the first of this word's two occurrences, so only the one before
                // the line break is coloured by this span.
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF274D")),
                    indexOf("现金"), indexOf("现金") + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF274D")),
                    lastIndexOf("自动提现"), lastIndexOf("自动提现") + 4,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            findViewById<TextView?>(R.id.tv_title)?.text = span
        }
    }

    /**
     * The show event is reported here rather than in onCreate, so it is sent on every call to
     * show.
     */
    override fun show() {
        super.show()
        PopupTracker.reportPopupShow(if (isExp()) "levelup_low_adtimes" else "turntable_low_adtimes")
    }

    fun isExp() = isExp
}
