/*
 * Shows a full-screen dialog telling the user that their consecutive active days fall short of a
 * required count. The constructor fixes the current count, the target count and the button label.
 * onCreate inflates the layout, then bindViews fills the title, progress bar and counter text from
 * those values. Showing the dialog and tapping its button each report a tracking event under
 * "active_limit".
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.alralin.nounsdk.noun_lite.R

/**
 * 活跃不足弹窗
 */
class ActiveCountDialog(
    context: Context,
    private val curTimes: Int,
    private val totalTimes: Int,
    private val btnText: String
) : Dialog(context, R.style.alralin_luckycat_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These window flags let the dialog's window draw under the status bar, giving it a
        // full-screen look.
        this.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        this.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        this.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.alralin_dialog_active_not_enough)
        // The owner activity is set only when the context resolves to an activity; otherwise it
        // stays unset.
        val act = ContextUtils.getActivity(getContext())
        if (null != act) {
            setOwnerActivity(act)
        }
        bindViews()
    }

    private fun bindViews() {
        // Tapping the button dismisses the dialog before reporting the main button click; the same
        // view also shows the caller's button text.
        findViewById<TextView>(R.id.tv_close)?.setOnClickListener {
            dismiss()
            PopupTracker.reportPopupClick("active_limit", "main_btn")
        }
        findViewById<TextView>(R.id.tv_close)?.text = btnText
        val str =
            "连续活跃天数需达到" + totalTimes + "天\n当前活跃天数为" + curTimes + "天"
        val spannableString = SpannableString(str)
        // Highlights only the target digits. With totalTimes 7, nine characters come before "7天",
        // so the span runs from index 9 to 10.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF274D")),
            spannableString.indexOf(totalTimes.toString() + "天"),
            spannableString.indexOf(totalTimes.toString() + "天") + totalTimes.toString().length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // lastIndexOf finds the current count on the second line even when it equals the target.
        // With curTimes 3 and totalTimes 7, the span runs from 19 to 20.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF274D")),
            spannableString.lastIndexOf(curTimes.toString() + "天"),
            spannableString.lastIndexOf(curTimes.toString() + "天") + curTimes.toString().length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_title)?.text = spannableString
        findViewById<ProgressBar>(R.id.pb_active)?.max = totalTimes
        findViewById<ProgressBar>(R.id.pb_active)?.progress = curTimes
        // Plain counter text, for example "活跃天数：3/7".
        findViewById<TextView>(R.id.tv_active_desc)?.text = "活跃天数：" + curTimes + '/' + totalTimes

    }

    /**
     * The show event is reported after the superclass shows the dialog, once per show call.
     */
    override fun show() {
        super.show()
        PopupTracker.reportPopupShow("active_limit")
    }
}
