package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.content.Context
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.bytedance.ug.sdk.luckycat.utils.UriUtils
import com.alralin.nounsdk.proguard.lizard.LizardHelper
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * The task page's web client: loads the page with its headers, tells the page's listener of start,
 * finish and failure, serves the page's files from the offline cache (LizardHelper) when it has
 * them, and opens task-center schemas itself.
 */
class LuckyCatWebViewClient(private val context: Context, private val listener: IViewListener) : WebViewClient() {

    /** Handed the page's load timing; the page's listener reports to it, not this client. */
    fun setLoadTracker(tracker: WebViewLoadTracker) {
    }

    fun loadUrl(webView: WebView?, url: String, headers: Map<String, String>) {
        webView?.loadUrl(url, headers)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
        listener.onWebViewPageStarted(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        listener.onWebViewPageFinished(view, url)
        listener.onWebviewHtmlFinished(view)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        if (request == null || request.isForMainFrame) {
            listener.showErrorView(view, error?.errorCode ?: ERROR_UNKNOWN)
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString() ?: return null
        return LizardHelper.interceptRequest(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString() ?: return false
        if (UriUtils.isLuckyCatUrl(url)) {
            return LuckyCatConfigManager.getInstance().openSchema(context, url)
        }
        return false
    }

    companion object {
        const val ERROR_UNKNOWN = -1
    }
}
