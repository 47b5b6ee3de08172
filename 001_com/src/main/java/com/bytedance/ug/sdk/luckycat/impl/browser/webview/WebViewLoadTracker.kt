package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.os.SystemClock
import android.webkit.WebView
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * Load timing of one task page, reported as app-log events: when the page was set up, when its
 * web view was made, when loading started, progressed and finished, whether it became ready, and
 * how its visibility changed.
 */
class WebViewLoadTracker {

    private var url: String = ""
    private var kind: PageRenderType = PageRenderType.H5
    private var reason: String = ""
    private var tabClick = false
    private var createTime = 0L
    private var webViewStart = 0L
    private var loadStart = 0L
    private var lastProgress = 0

    /** The page is set up for [url]. */
    fun onPageCreate(url: String, isTabClick: Boolean, kind: PageRenderType, loadReason: WebViewLoadType) {
        this.url = url
        this.tabClick = isTabClick
        this.kind = kind
        this.reason = loadReason.reason
        createTime = SystemClock.elapsedRealtime()
    }

    /** The page's URL and load reason (again, after the URL was finalised). */
    fun setUrl(url: String, loadReason: WebViewLoadType) {
        this.url = url
        this.reason = loadReason.reason
    }

    /** Making the web view starts. */
    fun onWebViewCreateStart() {
        webViewStart = SystemClock.elapsedRealtime()
    }

    /** The web view is there, taken from the pre-created cache or made fresh. */
    fun onWebViewCreated(webView: WebView?, fromCache: Boolean) {
        send("luckycat_webview_create", JSONObject()
            .put("from_cache", if (fromCache) 1 else 0)
            .put("duration", SystemClock.elapsedRealtime() - webViewStart))
    }

    fun loadUrl(url: String) {
        loadStart = SystemClock.elapsedRealtime()
        lastProgress = 0
        send("luckycat_webview_load_start", JSONObject())
    }

    /** The page said it is ready. */
    fun onPageReady() {
        send("luckycat_page_ready", JSONObject().put("result", 1).put("duration", sinceLoad()))
    }

    /** The page could not get ready. */
    fun onPageReadyFailed(errorCode: Int) {
        send("luckycat_page_ready", JSONObject().put("result", 0).put("error_code", errorCode).put("duration", sinceLoad()))
    }

    /** Visibility of a ready page: stage 0 at once, 1 a second later. */
    fun onPageVisible(url: String, stage: Int, visibility: Int) {
        send("luckycat_page_visible", JSONObject().put("stage", stage).put("visibility", visibility))
    }

    /** Visibility changed. */
    fun onVisibilityChange(url: String, from: Int, to: Int) {
        send("luckycat_page_visibility_change", JSONObject().put("from", from).put("to", to))
    }

    fun onProgressChanged(webView: WebView?, progress: Int) {
        lastProgress = progress
    }

    /** Page started. */
    fun onPageStarted() {
        send("luckycat_webview_page_start", JSONObject().put("duration", sinceLoad()))
    }

    /** Page finished. */
    fun onPageFinished() {
        send("luckycat_webview_page_finish", JSONObject().put("duration", sinceLoad()).put("progress", lastProgress))
    }

    /** The page's common parameters, as the page reads them through the bridge. */
    fun getCommonParams(): JSONObject = JSONObject()
        .put("url", url)
        .put("load_type", kind.name.lowercase())
        .put("load_reason", reason)
        .put("is_tab_click", if (tabClick) 1 else 0)

    private fun sinceLoad(): Long = if (loadStart == 0L) 0L else SystemClock.elapsedRealtime() - loadStart

    private fun send(event: String, params: JSONObject) {
        val common = getCommonParams()
        for (key in common.keys()) params.put(key, common.get(key))
        LuckyCatConfigManager.getInstance().sendAppLogEvent(event, params)
    }
}
