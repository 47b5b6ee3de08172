package com.android.ttcjpaysdk.base.service.bean

import org.json.JSONObject

/**
 * The "webview_common_config" setting: the pay web view's page timeout and whether pages may be
 * preloaded.
 */
class WebViewCommonConfig {
    @JvmField
    var webview_timeout: Long = 10000L
    @JvmField
    var enable_preload: Boolean = false

    companion object {
        /** Bad or empty JSON gives the defaults. */
        @JvmStatic
        fun fromJson(json: String?): WebViewCommonConfig {
            val bean = WebViewCommonConfig()
            if (json.isNullOrEmpty()) {
                return bean
            }
            try {
                val obj = JSONObject(json)
                bean.webview_timeout = obj.optLong("webview_timeout", bean.webview_timeout)
                bean.enable_preload = obj.optBoolean("enable_preload", bean.enable_preload)
            } catch (e: Exception) {
            }
            return bean
        }
    }
}
