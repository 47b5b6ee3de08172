package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/** The task pages' web view: script and DOM storage on, as the pages and their bridges need. */
@SuppressLint("SetJavaScriptEnabled")
class LuckyCatWebView(context: Context) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
