package com.bytedance.ug.sdk.luckycat.impl.browser.webview

/** How a task page is shown: rendered ahead of time, or opened as a normal H5 page. */
enum class PageRenderType {
    PRE_RENDER,
    H5
}
