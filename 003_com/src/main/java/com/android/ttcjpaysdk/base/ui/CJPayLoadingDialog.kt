/*
 * The loading flag follows show and dismiss only, so isLoading reports whether this dialog was
 * asked to show, not whether a window is visible.
 */
package com.android.ttcjpaysdk.base.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The pay pages' blocking loading dialog: a spinner over the page while a request runs.
 */
class CJPayLoadingDialog(context: Context) : Dialog(context) {
    private var loading = false

    init {
        // Back and outside taps cannot close it; only dismiss does.
        setCancelable(false)
        val container = FrameLayout(context)
        container.addView(ProgressBar(context), FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(container)
    }

    fun isLoading(): Boolean = loading

    override fun show() {
        // hide() is not overridden, so a hidden dialog still reports loading until dismiss runs.
        loading = true
        super.show()
    }

    override fun dismiss() {
        loading = false
        super.dismiss()
    }
}
