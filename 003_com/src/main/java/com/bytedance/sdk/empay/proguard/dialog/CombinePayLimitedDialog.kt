/*
 * Shows a dialog that cannot be cancelled, telling the user that a combined payment hits an amount
 * limit. The constructor inflates the layout, fixes its width, finds the four views and wires the
 * close and confirm buttons. bindData then fills the title, the highlighted body and the button
 * text from a JSON object. Both buttons dismiss the dialog first and then notify the
 * ActionListener. The listener is read at click time, so setListener may be called any time before
 * a click, and bindData and setListener both return the dialog for chaining.
 */
package com.bytedance.sdk.empay.proguard.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashier.TextHighlighter
import com.bytedance.sdk.empay.proguard.util.dismissDialogSafely
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R
import org.json.JSONObject

/**
 * 合并支付金额限制弹框
 * 特点：宽度固定280dp
 */
class CombinePayLimitedDialog(
    context: Context,
    themeResId: Int = R.style.CJ_Pay_Dialog_With_Layer
) : BaseDialog(context, themeResId) {

    // region 接口 ------------------------------------------------------------------------------------------- //

    /**
     * 交互监听器
     */
    interface ActionListener {
        /**
         * Receives the confirm button's text as shown at click time, which bindData takes from
         * button_desc.
         */
        fun onConfirm(buttonDesc: String)

        /**
         * Called after the close icon has already dismissed the dialog.
         */
        fun onClose()
    }

    // endregion ---------------------------------------------------------------------------------------------- //

    // region 控件 ------------------------------------------------------------------------------------------- //

    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnConfirm: CJPayCustomButton

    // endregion ---------------------------------------------------------------------------------------------- //

    // region 数据 ------------------------------------------------------------------------------------------- //

    private var listener: ActionListener? = null

    // endregion ---------------------------------------------------------------------------------------------- //

    // region 方法 ------------------------------------------------------------------------------------------- //

    init {
        // Runs after the BaseDialog constructor, so the lateinit views are assigned before
        // bindData or any click can use them.
        initView()
    }

    fun getListener(): ActionListener? {
        return listener
    }

    private fun initView() {
        val root = LayoutInflater.from(context).inflate(R.layout.cj_pay_combine_pay_limited_dialog, null)
        setContentView(root)
        // Back presses and outside touches do not close the dialog, which leaves the close icon
        // and the confirm button as the only exits.
        setCancelable(false)
        
        ivClose = root.findViewById(R.id.cj_pay_dialog_close)
        tvTitle = root.findViewById(R.id.cj_pay_dialog_title)
        tvContent = root.findViewById(R.id.cj_pay_dialog_content)
        btnConfirm = root.findViewById(R.id.cj_pay_dialog_confirm_btn)
        
        // 宽度固定280dp，高度自适应
        root.layoutParams?.width = ScreenUtils.dipToPx(context, 280f)
        root.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        
        // 内容超过4行时左对齐
        root.post {
            // lineCount is known only after layout, which is why this check is posted to the
            // view's queue rather than run inline. For example, a body that wraps to five lines
            // switches to left alignment, while four lines or fewer keep the layout's gravity.
            if (tvContent.lineCount > 4) {
                tvContent.gravity = Gravity.LEFT
            }
        }
        
        bindActions()
    }

    private fun bindActions() {
        ivClose.setDebouncedClickListener {
            dismissDialogSafely()
            getListener()?.onClose()
        }
        
        btnConfirm.setDebouncedClickListener {
            dismissDialogSafely()
            getListener()?.onConfirm(btnConfirm.text.toString())
        }
    }

    fun bindData(data: JSONObject?): CombinePayLimitedDialog {
        if (data != null) {
            // optString gives an empty string for a missing key, so absent fields clear the
            // matching text instead of keeping the layout's text. A null data object leaves every
            // view as inflated.
            val pageDesc = data.optString("page_desc")
            val highLightDesc = data.optString("high_light_desc")
            
            // page_desc and high_light_desc go to TextHighlighter together with the given color
            // resource, and the styled result becomes the body text.
            tvContent.text = TextHighlighter.highlightText(
                context, 
                pageDesc, 
                highLightDesc,
                R.color.cj_pay_color_black_161823
            )
            
            btnConfirm.text = data.optString("button_desc")
            tvTitle.text = data.optString("page_title")
        }
        return this
    }

    fun setListener(listener: ActionListener?): CombinePayLimitedDialog {
        this.listener = listener
        return this
    }

    // endregion ---------------------------------------------------------------------------------------------- //
}
