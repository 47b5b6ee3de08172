/*
 * Routes WebView bridge work to JsBridgeCore and to JsBridgeRegistry through one singleton. Module
 * registration, removal and event privileges go straight to the registry. Delegating a WebView or
 * a message runs inside try/catch, so a failure is printed and reported instead of reaching the
 * caller. Reporting goes through a BridgeService looked up once, when the object is initialised.
 */
package com.alralin.nounsdk.proguard.bridge2

import android.arch.lifecycle.Lifecycle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bytedance.news.common.service.manager.d
import com.bytedance.sdk.bridge.api.BridgeService
import com.bytedance.sdk.bridge.j
import com.alralin.nounsdk.proguard.bridgecore.JsBridgeCore

object JsBridgeManager {
    /**
     * This lookup can return null, so both error paths check it before reporting.
     */
    private val bridgeService = d.a(BridgeService::class.java)
    var stringBridge: j<String>? = null
        private set
    var specBridge: com.bytedance.sdk.bridge.js.spec.b? = null
        private set
    var jsSpec: com.bytedance.sdk.bridge.js.spec.a? = null
        private set

    fun injectBridge(bridgeModule: Any, webView: WebView) {
        JsBridgeRegistry.registerModule(bridgeModule, webView)
    }

    fun removeBridge(bridgeModule: Any, webView: WebView) {
        JsBridgeRegistry.unregisterModule(bridgeModule, webView)
    }

    fun registerPrivilege(event: String, privilege: String) {
        JsBridgeRegistry.registerEvent(event, privilege)
    }

    @JvmOverloads
    fun delegateWebView(
        webView: WebView,
        client: WebViewClient?,
        lifecycle: Lifecycle? = null
    ) {
        try {
            JsBridgeCore.delegateWebView(webView, client, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            if (bridgeService != null) {
                bridgeService.reportErrorInfo(
                    "JsBridgeManager", "delegateWebView " + Log.getStackTraceString(e)
                )
            }
        }
    }

    @JvmOverloads
    fun delegateMessage(webView: WebView, url: String, lifecycle: Lifecycle? = null): Boolean {
        try {
            // If the wrapped view is not of the expected type, the cast throws, and the catch
            // below handles it like any other failure.
            val bdWebView = JsBridgeCore.wrapWebView(webView) as com.bytedance.sdk.bridge.js.webview.a
            return JsBridgeCore.delegateMessage(bdWebView, url, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            if (bridgeService != null) {
                bridgeService.reportErrorInfo(
                    "JsBridgeManager", "delegateMessage " + Log.getStackTraceString(e)
                )
            }
        }
        // Reached only after an exception, so callers get false whenever delegation fails.
        return false
    }

    fun isBridgeUrl(url: String): Boolean {
        return JsBridgeCore.isBridgeUrl(url)
    }
}
