package com.alralin.nounsdk.proguard.webview

/**
 * How the pay web view loads pages: its load timeout and whether pages may be preloaded.
 */
class WebviewConfig {
    @JvmField
    var timeoutMillis: Long = 8000
    @JvmField
    var enablePreload: Boolean = false
}
