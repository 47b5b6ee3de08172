/*
 * Forwards WebView lifecycle, navigation and error events to the WebViewMonitorHelper singleton.
 * Each call is wrapped in a catch of Throwable, so an exception or a linkage error from the
 * monitoring library never reaches the calling WebView code. initMonitor registers a config that
 * covers CJPayWebView by class name under the bid "cjpay_webview". The other methods pass their
 * arguments through unchanged and return nothing.
 */
package com.bytedance.sdk.empay.proguard.hybrid

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.android.ttcjpaysdk.base.h5.CJPayWebView
import com.bytedance.android.monitorV2.webview.WebViewMonitorHelper

object WebViewMonitor {
    @JvmStatic
    fun initMonitor() {
        try {
            // The WebView class is named by string, so views of other classes fall outside this
            // config.
            val config = WebViewMonitorHelper.getInstance().buildConfig()
            config.setWebViewClasses(arrayOf(CJPayWebView::class.java.name))
            config.setBid("cjpay_webview")
            WebViewMonitorHelper.getInstance().addConfig(config)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onPageFinished(webView: WebView?, url: String?) {
        try {
            WebViewMonitorHelper.getInstance().onPageFinished(webView, url)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onRequestError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        try {
            WebViewMonitorHelper.getInstance().
            handleRequestError(webView, errorCode, description, failingUrl)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onResourceError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        try {
            WebViewMonitorHelper.getInstance().handleRequestError(webView, request, error)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onHttpError(webView: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
        // HTTP status errors go to their own handler, apart from the load failures above.
        try {
            WebViewMonitorHelper.getInstance().handleRequestHttpError(webView, request, response)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        try {
            WebViewMonitorHelper.getInstance().onPageStarted(webView, url, favicon)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onProgressChanged(webView: WebView?, progress: Int) {
        try {
            WebViewMonitorHelper.getInstance().onProgressChanged(webView, progress)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onViewCreate(webView: WebView?) {
        try {
            WebViewMonitorHelper.getInstance().handleViewCreate(webView)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun onLoadUrl(webView: WebView?, url: String?) {
        try {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView, url)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun goBack(webView: WebView?) {
        try {
            WebViewMonitorHelper.getInstance().goBack(webView)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun reload(webView: WebView?) {
        try {
            WebViewMonitorHelper.getInstance().reload(webView)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun destroy(webView: WebView?) {
        // Ends the WebView's monitored lifecycle that started with onViewCreate.
        try {
            WebViewMonitorHelper.getInstance().destroy(webView)
        } catch (e: Throwable) {
        }
    }

    /**
     * Like every call here, a failure inside the monitor is swallowed silently.
     */
    @JvmStatic
    fun onAttachedToWindow(webView: WebView?) {
        try {
            WebViewMonitorHelper.getInstance().onAttachedToWindow(webView)
        } catch (e: Throwable) {
        }
    }
}
