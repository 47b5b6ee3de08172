package com.android.ttcjpaysdk.base.h5

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.bytedance.sdk.empay.proguard.hybrid.WebViewMonitor

/**
 * The pay pages' web view; the web-view monitor watches this class.
 */
class CJPayWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    override fun loadUrl(url: String) {
        WebViewMonitor.onLoadUrl(this, url)
        super.loadUrl(url)
    }

    override fun destroy() {
        WebViewMonitor.destroy(this)
        super.destroy()
    }
}
