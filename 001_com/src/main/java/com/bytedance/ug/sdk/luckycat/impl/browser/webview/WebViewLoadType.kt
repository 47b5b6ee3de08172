package com.bytedance.ug.sdk.luckycat.impl.browser.webview

/** Why a reward page is loaded: pre-rendered ahead of time, opened from its tab, or opened directly. */
enum class WebViewLoadType(val reason: String) {
    PRE_LOAD("pre_load"),
    TAB_CLICK("tab_click"),
    OPEN("open")
}
