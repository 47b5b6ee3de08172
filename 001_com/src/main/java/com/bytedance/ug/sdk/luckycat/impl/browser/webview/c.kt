package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.view.View

/**
 * The cover a task page shows above its web view while it loads and when loading failed.
 * b(): the error is shown; e(): the loading state is shown; g()/h(): the host paused/resumed.
 */
interface c {
    val view: View

    fun showLoading()

    fun showError(errorCode: Int)

    fun hide()

    /** Runs when the user taps retry on the error. */
    fun setOnRetry(retry: Runnable?)

    fun b(): Boolean

    fun e(): Boolean

    fun g()

    fun h()
}
