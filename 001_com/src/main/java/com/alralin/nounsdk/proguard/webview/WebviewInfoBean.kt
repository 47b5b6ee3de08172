package com.alralin.nounsdk.proguard.webview

/**
 * What a pay page asks of the web view that shows it: its URL and title, and the bar colours.
 */
class WebviewInfoBean {
    @JvmField
    var url: String = ""
    @JvmField
    var title: String = ""
    @JvmField
    var backgroundColor: String = ""
    @JvmField
    var statusBarColor: String = ""
}
