package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener

/** The task page's chrome client: passes the load progress on. */
class LuckyCatWebChromeClient(webView: WebView?, private val listener: IViewListener) : WebChromeClient() {

    /** Whether the page's own title is used; nothing reads the title, so nothing follows from it. */
    fun setUseWebViewTitle(useWebViewTitle: Boolean) {
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        listener.updateProgress(view, newProgress)
    }
}
