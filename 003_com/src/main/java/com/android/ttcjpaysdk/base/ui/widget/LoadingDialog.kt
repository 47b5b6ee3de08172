package com.android.ttcjpaysdk.base.ui.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.alralin.empay.R

/**
 * The brand loading dialog: a spinner, with a text under it when one is given. isShowSuccess
 * tells whether the last show reached the screen (a finishing page shows nothing).
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.CJ_Pay_Dialog_With_Layer) {
    private val textView = TextView(context)
    private var showSuccess = false

    init {
        setCancelable(false)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.addView(ProgressBar(context))
        layout.addView(textView)
        setContentView(layout)
    }

    override fun show() {
        val owner = findActivity(context)
        if (owner != null && owner.isFinishing) {
            showSuccess = false
            return
        }
        super.show()
        showSuccess = isShowing
    }

    fun showWithText(text: String?) {
        textView.text = text ?: ""
        show()
    }

    fun isShowSuccess(): Boolean = showSuccess

    private fun findActivity(ctx: Context): Activity? {
        var c: Context? = ctx
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
