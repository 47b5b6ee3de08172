package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener

/** The task page's chrome client: passes the load progress on; a(true) keeps the page's title. */
class d(private val webView: WebView?, private val listener: IViewListener) : WebChromeClient() {

    private var useWebViewTitle = false
    var title: String? = null
        private set

    fun a(useWebViewTitle: Boolean) {
        this.useWebViewTitle = useWebViewTitle
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        listener.updateProgress(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        if (useWebViewTitle) this.title = title
    }
}
