package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.view.View

/**
 * The cover a task page shows above its web view while it loads and when loading failed.
 * isErrorShown(): the error is shown; isLoadingShown(): the loading state is shown;
 * onHostPause()/onHostResume(): the host paused/resumed.
 */
interface IErrorView {
    val view: View

    fun showLoading()

    fun showError(errorCode: Int)

    fun hide()

    /** Runs when the user taps retry on the error. */
    fun setOnRetry(retry: Runnable?)

    fun isErrorShown(): Boolean

    fun isLoadingShown(): Boolean

    fun onHostPause()

    fun onHostResume()
}
