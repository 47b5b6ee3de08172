package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.webkit.WebView
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.bytedance.ug.sdk.luckycat.utils.Logger

/**
 * Drives a task page's cover (IErrorView): loading while the page loads, hidden once it is ready or
 * finished, the error (with retry, which loads the page again) when loading failed. isPageLoaded() tells
 * whether the page has loaded, so the back key may go to the page.
 */
class ErrorViewController(private val cover: IErrorView?, private val listener: IViewListener) {

    private var loaded = false
    private var failed = false
    private var lastReason: WebViewLoadType = WebViewLoadType.OPEN

    init {
        cover?.setOnRetry(Runnable { listener.loadUrl(lastReason) })
    }

    /** Releases the cover. */
    fun release() {
        cover?.setOnRetry(null)
    }

    /** Handed the page's load timing; the cover's states report nothing to it. */
    fun setLoadTracker(tracker: WebViewLoadTracker) {
    }

    /** Loading starts for [reason] (a WebViewLoadType reason). */
    fun onLoadStart(webView: WebView?, url: String, reason: String) {
        lastReason = WebViewLoadType.values().firstOrNull { it.reason == reason } ?: WebViewLoadType.OPEN
        loaded = false
        failed = false
        cover?.showLoading()
    }

    /** The page said whether it is ready. */
    fun onPageReady(show: Boolean) {
        if (show) {
            loaded = true
            cover?.hide()
        } else {
            failed = true
            cover?.showError(PAGE_NOT_READY)
        }
    }

    /** The loading state ends, for [reason]. */
    fun dismissLoading(reason: String) {
        Logger.d("LuckycatBrowserPage", "dismiss loading: $reason")
        if (cover?.isLoadingShown() == true) cover.hide()
    }

    fun onLoadError(webView: WebView?, errorCode: Int) {
        failed = true
        loaded = false
        cover?.showError(errorCode)
    }

    fun onPageStarted(webView: WebView?, url: String?) {
        if (!failed) cover?.showLoading()
    }

    fun onPageFinished(webView: WebView?, url: String?) {
        if (!failed) {
            loaded = true
            if (cover?.isLoadingShown() == true) cover.hide()
        }
    }

    /** The page's HTML is in. */
    fun onHtmlFinished(webView: WebView?) {
        loaded = !failed
    }

    fun isPageLoaded(): Boolean = loaded && !failed

    companion object {
        const val PAGE_NOT_READY = 90100
    }
}
