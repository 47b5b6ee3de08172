package com.alralin.nounsdk.proguard.webview

import android.webkit.WebView
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus

/**
 * Creates one WebView ahead of the first reward page, so the web engine is loaded before the page
 * opens. Skipped when the host sets "webview_preload_disable".
 */
object WebViewPreloader {
    private const val TAG = "WebViewPreloader"

    @Volatile
    private var preloaded: WebView? = null

    @JvmStatic
    fun preload() {
        val manager = LuckyCatConfigManager.getInstance()
        if (manager.isWebviewPreloadDisabled || preloaded != null) {
            return
        }
        val context = manager.application ?: return
        ThreadPlus.runInUIThread {
            if (preloaded == null) {
                try {
                    preloaded = WebView(context)
                } catch (t: Throwable) {
                    Logger.e(TAG, "preload failed: ${t.message}")
                }
            }
        }
    }
}
