package com.android.ttcjpaysdk.ttcjpayapi

import android.webkit.WebView
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * What the host hears from the cashier: the pay result, the funnel events, the web views it made
 * and its monitor reports.
 */
interface TTCJPayObserver {
    fun onPayCallback(result: TTCJPayResult?)

    fun onEvent(name: String?, params: MutableMap<String, String>?)

    fun onWebViewInit(webRef: WeakReference<WebView>?)

    fun onMonitor(name: String?, code: Int, json: JSONObject?)
}
