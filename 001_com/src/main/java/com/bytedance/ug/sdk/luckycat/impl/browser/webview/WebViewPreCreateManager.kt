package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.content.Context
import android.os.Looper
import android.webkit.WebView
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * Pre-creation of the task page's web view, so opening a task page does not wait for one. It is
 * on when the host asks for it and the webx web container is packaged; currentUrl is the page the
 * pre-created view was last handed to.
 */
class WebViewPreCreateManager private constructor() {

    @Volatile
    var currentUrl: String? = null

    private var cached: WebView? = null

    private val webxAvailable: Boolean by lazy {
        try {
            Class.forName(WEBX_CONTAINER)
            true
        } catch (t: Throwable) {
            false
        }
    }

    fun isWebxAvailable(): Boolean = webxAvailable

    fun isEnabled(): Boolean = LuckyCatConfigManager.getInstance().isPrecreateEnabled()

    /** The pre-created web view, once; null when there is none. */
    fun take(context: Context): WebView? {
        val view = cached
        cached = null
        return view
    }

    /** Makes a new web view for the next page (on the main thread, while pre-creation is on). */
    fun recreate() {
        if (!isEnabled() || Looper.myLooper() != Looper.getMainLooper()) return
        val context = LuckyCatConfigManager.getInstance().appContext ?: return
        cached = LuckyCatWebView(context)
    }

    companion object {
        private const val WEBX_CONTAINER = "com.bytedance.webx.core.webview.WebViewContainer"

        @JvmField
        val instance = WebViewPreCreateManager()
    }
}
