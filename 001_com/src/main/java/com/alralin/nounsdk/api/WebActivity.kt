/*
 * Opens the address passed in the "url" intent extra in the WebView of noun_privacy_web_layout,
 * with JavaScript enabled.
 */
package com.alralin.nounsdk.api

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.alralin.nounsdk.noun_lite.R

class WebActivity : Activity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_privacy_web_layout)
        val url = intent.getStringExtra("url")
        // Without the extra, the layout still shows but no page is loaded.
        if (url != null) {
            val webView = findViewById<WebView>(R.id.web)
            with(webView) {
                settings.javaScriptEnabled = true
                loadUrl(url)
            }

        }
    }
}
