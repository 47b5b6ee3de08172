/*
 * Builds a full-size cover with a centred text line above a retry button, hidden at first.
 * showLoading, showError and hide each set the text, the button's visibility, the root's
 * visibility and both flags together, so isLoadingShown and isErrorShown are never true at once. A
 * retry tap runs the Runnable last given to setOnRetry, or nothing when that is null.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The default loading / error cover: a line of text, plus a retry button when loading failed.
 */
open class ErrorView(context: Context) : IErrorView {

    private val root = FrameLayout(context)
    private val message = TextView(context)
    private val retryButton = Button(context)
    private var retry: Runnable? = null
    private var errorShown = false
    private var loadingShown = false

    override val view: View
        get() = root

    /**
     * applyStyle is called here, inside the base constructor, so an override runs before its
     * subclass's own properties are initialised and must not rely on them.
     */
    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER
        message.gravity = Gravity.CENTER
        retryButton.text = "重试"
        // Reads retry at tap time, so a later setOnRetry takes effect without rebinding the
        // listener.
        retryButton.setOnClickListener { retry?.run() }
        column.addView(message)
        column.addView(retryButton)
        root.addView(column, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        applyStyle(root, message, retryButton)
        root.visibility = View.GONE
    }

    /** Colours of this style; ErrorViewV2 has its own. */
    protected open fun applyStyle(background: View, text: TextView, button: Button) {
        background.setBackgroundColor(Color.WHITE)
        text.setTextColor(Color.DKGRAY)
    }

    override fun showLoading() {
        loadingShown = true
        errorShown = false
        message.text = "加载中…"
        retryButton.visibility = View.GONE
        root.visibility = View.VISIBLE
    }

    override fun showError(errorCode: Int) {
        errorShown = true
        loadingShown = false
        // The code is appended in brackets, so showError(-1) ends the line with (-1).
        message.text = "网络错误，请稍后重试 ($errorCode)"
        retryButton.visibility = View.VISIBLE
        root.visibility = View.VISIBLE
    }

    override fun hide() {
        errorShown = false
        loadingShown = false
        root.visibility = View.GONE
    }

    override fun setOnRetry(retry: Runnable?) {
        this.retry = retry
    }

    override fun isErrorShown(): Boolean = errorShown

    override fun isLoadingShown(): Boolean = loadingShown

    /** The host paused: the cover runs nothing that would need pausing. */
    override fun onHostPause() {
    }

    /** The host resumed. */
    override fun onHostResume() {
    }
}
