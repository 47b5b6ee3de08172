/*
 * Builds a tips dialog that cannot be cancelled, with a title, a list of sub-items and one confirm
 * button. All views are inflated and wired in init, so setListener and setTips can be chained
 * right after construction, and each returns the dialog. setTips rebuilds the item list from an
 * IconTips title and content list. The button dismisses the dialog and then notifies the listener.
 * The content width is scaled from a 375-unit design width to the device screen width.
 */
package com.bytedance.sdk.empay.proguard.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.animation.ViewUtil
import com.bytedance.sdk.empay.proguard.util.dismissDialogSafely
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R

class TipsDialog(
    context: Context, themeResId: Int = R.style.CJ_Pay_Dialog_With_Layer
) : BaseDialog(context, themeResId) {

    private lateinit var titleTextView: TextView
    private lateinit var contentLayout: LinearLayout
    private lateinit var singleBtn: TextView

    /**
     * Read when the button is clicked, so whichever listener is set at that moment receives
     * onConfirm.
     */
    private var listener: Listener? = null

    init {
        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.cj_pay_view_tips_dialog_layout, null)
        setContentView(contentView)
        // Back presses do not close the dialog; the confirm button is its only shown way to
        // dismiss.
        setCancelable(false)

        titleTextView = contentView.findViewById(R.id.cj_pay_tips_dialog_title)
        contentLayout = contentView.findViewById(R.id.cj_pay_tips_dialog_content)
        singleBtn = contentView.findViewById(R.id.cj_pay_tips_dialog_single_btn_view)

        singleBtn.setDebouncedClickListener {
            // Dismissal comes before the callback, so onConfirm runs with the dialog already
            // closing.
            dismissDialogSafely(this)
            listener?.onConfirm()
        }

        ViewUtil.applyFont(titleTextView)
        ViewUtil.applyFont(singleBtn)

        // 272 lies inside the accepted 0..375 range, so applyWidth keeps it unchanged.
        applyWidth(context, 272, contentView)
    }

    fun setListener(listener: Listener?): TipsDialog {
        this.listener = listener
        return this
    }

    fun setTips(tips: IconTips?): TipsDialog {
        // Nothing changes unless tips is non-null, has a non-empty title and at least one content
        // item; otherwise the earlier title and rows stay.
        if (tips != null && !TextUtils.isEmpty(tips.title) && tips.content_list.isNotEmpty()) {
            titleTextView.text = tips.title
            // Clears rows from any earlier setTips call so repeated calls do not stack items.
            contentLayout.removeAllViews()
            for (conlist in tips.content_list) {
                var tipsItem = LayoutInflater.from(context).inflate(R.layout.cj_pay_item_tips_dialog_layout, null)
                var contentTitle = tipsItem.findViewById<TextView>(R.id.cj_pay_tips_item_title)
                var contentMsg = tipsItem.findViewById<TextView>(R.id.cj_pay_tips_item_content)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, ScreenUtils.scaleWidthDp(context, 8f), 0, 0)
                tipsItem.layoutParams = layoutParams
                // Each sub-view is made visible only for non-empty text; otherwise it keeps the
                // visibility set in the item layout.
                if (!TextUtils.isEmpty(conlist.sub_title)) {
                    contentTitle.visibility = View.VISIBLE
                    contentTitle.text = conlist.sub_title
                    ViewUtil.applyFont(contentTitle)
                }
                if (!TextUtils.isEmpty(conlist.sub_content)) {
                    contentMsg.visibility = View.VISIBLE
                    contentMsg.text = conlist.sub_content
                }
                contentLayout.addView(tipsItem)
            }
        }
        return this
    }

    /**
     * pt convert to px
     */
    private fun toScreenPx(context: Context, width: Int): Int {
        // Zero or negative widths return unchanged, and applyWidth then leaves the layout params
        // alone.
        if (width <= 0) {
            return width
        }
        val deviceWidth = ScreenUtils.getScreenWidth(context)
        // The scaled width is divided by the scaled 375 base and multiplied by the screen width.
        // If both helpers scale alike, 272 on a 1080 px screen gives 272 / 375 * 1080 = 783.36,
        // truncated to 783.
        return (

                ScreenUtils.scaleWidth(context, width).toFloat() / ScreenUtils.scaleWidthDp(context, 375f) * deviceWidth
                ).toInt()
    }

    private fun applyWidth(context: Context, desiredWidth: Int, view: View) {
        // Values above 375 or below zero fall back to 272; zero is kept and later results in no
        // params change.
        val width = if (desiredWidth > 375 || desiredWidth < 0) {
            272
        } else {
            desiredWidth
        }
        val widthScreenPx = toScreenPx(context, width)
        if (widthScreenPx > 0) {
            val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            params.width = widthScreenPx
            // Wrap-content height lets the dialog grow with the number of tips rows.
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT
            view.layoutParams = params
        }
    }

    interface Listener {
        fun onConfirm()
    }
}
