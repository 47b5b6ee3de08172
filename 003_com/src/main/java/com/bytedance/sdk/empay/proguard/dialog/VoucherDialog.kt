/*
 * Shows a retention dialog that cannot be cancelled, with a title, either a text body or a list of
 * offer rows, a main button, a close icon and an optional alternative-verification link. Views are
 * found and click handlers are wired during init. Each handler only forwards to the current
 * Listener and none dismisses the dialog, so closing is left to the listener. The setters return
 * the dialog for chaining. setContent picks the text body for a String and the row list for an
 * ArrayList, and each path hides the other view.
 */
package com.bytedance.sdk.empay.proguard.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.ui.data.RetainMessageInfo
import com.android.ttcjpaysdk.base.ui.widget.StrokeColorSpan as ColorTextSpan
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashier.FontUtils
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R

class VoucherDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {

    private lateinit var closeImage: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var contentListLayout: LinearLayout
    private lateinit var anotherVerifyType: TextView
    private lateinit var singleBtn: CJPayCustomButton

    /**
     * Public and nullable; clicks that arrive before it is set do nothing.
     */
    var listener : Listener ?= null

    init {
        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.cj_pay_view_keep_dialog_layout, null)
        setContentView(contentView)
        setCancelable(false)

        closeImage = contentView.findViewById(R.id.keep_dialog_close_image)
        titleTextView = contentView.findViewById(R.id.keep_dialog_title)
        contentTextView = contentView.findViewById(R.id.keep_dialog_text)
        contentListLayout = contentView.findViewById(R.id.content_list_layout)
        singleBtn = contentView.findViewById(R.id.keep_dialog_btn)
        anotherVerifyType = contentView.findViewById(R.id.keep_dialog_another_verify_type)

        closeImage.setDebouncedClickListener {
            listener?.onCloseClick()
        }

        singleBtn.setDebouncedClickListener {
            listener?.onSingleButtonClick()
        }

        anotherVerifyType.setDebouncedClickListener {
            listener?.onAnotherVerifyClick()
        }

        val params = contentView.layoutParams
        // Fixes the body at 280 scaled dp wide and lets its height follow the content.
        params.width = ScreenUtils.scaleWidthDp(context, 280f)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

    }

    interface Listener {
        fun onSingleButtonClick()
        fun onCloseClick()
        fun onAnotherVerifyClick()
    }

     fun setHeaderText(title: String): VoucherDialog {
         titleTextView.text = title
        return this
    }

    fun setButtonText(buttonDesc: String): VoucherDialog {
        singleBtn.text = buttonDesc
        return this
    }

    /**
     * An empty string hides the link. A non-empty one shows it and lifts the button with a 13
     * scaled dp bottom margin.
     */
    fun setVerifyText(verifyDesc: String): VoucherDialog {
        if (verifyDesc.isNotEmpty()) {
            anotherVerifyType.text = verifyDesc
            anotherVerifyType.visibility = View.VISIBLE
            // The cast requires the button's parent in the layout to be a RelativeLayout; with any
            // other parent it throws ClassCastException.
            val singleBtnParam = singleBtn.layoutParams as RelativeLayout.LayoutParams
            singleBtnParam.bottomMargin = ScreenUtils.scaleWidthDp(anotherVerifyType.context, 13f)
        } else {
            anotherVerifyType.visibility = View.GONE
        }
        return this
    }

    /**
     * Any type other than String or ArrayList is ignored and leaves both content views as they
     * were.
     */
    fun setContent(content: Any): VoucherDialog {
        if (content is String) {
            setTextContent(content)
        } else if (content is java.util.ArrayList<*>) {
            // The unchecked cast does not verify elements, so elements must be RetainMessageInfo;
            // others fail only when setContentList reads them.
            setContentList(content as? java.util.ArrayList<RetainMessageInfo>?)
        }
        return this
    }

    private fun setTextContent(content: String): VoucherDialog {
        // An empty string hides the text view, but the code below still assigns the empty text.
        contentTextView.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
        contentListLayout.visibility = View.GONE

        // A highlight needs at least two '$' characters. With one or none, the text is shown as
        // given, '$' included.
        val beginIndex = content.indexOf('$')
        val endIndex = content.lastIndexOf('$')
        if (beginIndex != -1 && beginIndex != endIndex) {
            // remove '$'
            val displayContent = content.filter { it != '$' }
            val original = SpannableString(displayContent)
            // highlight the part that was wrapped in '$'
            CJPayBaseConfig.context?.let {
                // The span is set on the text after the '$' characters are removed. It starts at
                // beginIndex and ends, exclusively, where the last '$' falls in that text. For "a$bc$d", begin is 1 and
                // end is 4, the shown text is "abcd", and the span 1..3 covers "bc". Without a
                // CJPayBaseConfig context, the text still loses its '$' characters but gets no
                // highlight.
                original.setSpan(ColorTextSpan(color = it.resources.getColor(R.color.cj_pay_color_orange_FF6E26)),
                    beginIndex, endIndex - (content.length - displayContent.length) + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            contentTextView.text = original
        } else {
            contentTextView.text = content
        }
        return this
    }

    /**
     * The list view is shown even when contentList is null or empty, in which case it stays empty.
     */
    private fun setContentList(contentList: java.util.ArrayList<RetainMessageInfo>?): VoucherDialog {
        contentListLayout.visibility = View.VISIBLE
        contentTextView.visibility = View.GONE
        contentListLayout.removeAllViews()
        // Every row gets a fixed height of 64 scaled dp and side margins of 20 scaled dp.
        val itemHeight = ScreenUtils.scaleWidthDp(context, 64f)
        val itemMargin = ScreenUtils.scaleWidthDp(context, 20f)
        contentList?.forEachIndexed { index, info ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.cj_pay_item_keep_dialog_layout, null)
            // The first row gets 10 scaled dp above it and later rows get 8, so a three-row list
            // has top margins of 10, 8 and 8.
            val itemTopMargin =  if (index == 0) {
                ScreenUtils.scaleWidthDp(context, 10f)
            } else {
                ScreenUtils.scaleWidthDp(context, 8f)
            }
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            layoutParams.setMargins(itemMargin, itemTopMargin, itemMargin, 0)
            itemView.layoutParams = layoutParams
            // set top left Message
            val topMsg = itemView.findViewById<TextView>(R.id.cj_pay_keep_dialog_item_left_top_text)
            // Shown only for non-empty text; otherwise it keeps the item layout's own visibility.
            if (!TextUtils.isEmpty(info.top_left_msg)) {
                topMsg.visibility = View.VISIBLE
                topMsg.text = info.top_left_msg
            }
            // set left Message
            val leftUnit = itemView.findViewById<TextView>(R.id.cj_pay_keep_dialog_item_left_unit)
            val leftAmount = itemView.findViewById<TextView>(R.id.cj_pay_keep_dialog_item_left_amount)
            val leftTextMsg = itemView.findViewById<TextView>(R.id.cj_pay_keep_dialog_item_left_text)
            FontUtils.applyNumberFont(context, leftUnit)
            FontUtils.applyNumberFont(context, leftAmount)
            // Type 2 shows left_msg as plain text. Any other value shows it as an amount beside
            // the unit view, and hides the plain-text view.
            if (info.left_msg_type == 2) {
                leftTextMsg.text = info.left_msg
                leftTextMsg.visibility = View.VISIBLE
                leftUnit.visibility = View.GONE
                leftAmount.visibility = View.GONE
            } else {
                leftAmount.text = info.left_msg
                leftUnit.visibility = View.VISIBLE
                leftAmount.visibility = View.VISIBLE
                leftTextMsg.visibility = View.GONE
            }
            // set Right Message
            val rightMsg = itemView.findViewById<TextView>(R.id.cj_pay_keep_dialog_item_right_text)
            // Set on every row without checking for empty text or changing visibility.
            rightMsg.text = info.right_msg

            contentListLayout.addView(itemView)
        }
        return this
    }
}
