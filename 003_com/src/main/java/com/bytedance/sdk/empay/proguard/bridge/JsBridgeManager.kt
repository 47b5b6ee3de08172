/*
 * Gives callers one static entry point to the script bridge: module and privilege registration go
 * to the shared JsBridgeRegistry, while WebView delegation, URL message handling and URL checks go
 * to the shared JsBridgeDelegate. Only the two delegation calls catch exceptions; they print the
 * stack trace and, when a BridgeService was found at initialization, report it, so failures there
 * do not reach the caller.
 */
package com.bytedance.sdk.empay.proguard.bridge

import android.arch.lifecycle.Lifecycle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.sdk.bridge.BridgeInterceptor
import com.bytedance.sdk.bridge.api.BridgeService
import com.bytedance.sdk.bridge.js.spec.BridgeSpec
import com.bytedance.sdk.bridge.js.spec.JsSpecHandler
import com.bytedance.sdk.empay.proguard.delegate.JsBridgeDelegate

object JsBridgeManager {

    /**
     * Looked up once when the object is first used; it may be null, in which case error reports
     * are skipped.
     */
    private val bridgeService: BridgeService? = ServiceManager.getService(BridgeService::class.java)
    private var jsSpecHandler: JsSpecHandler? = null
    private var bridgeSpec: BridgeSpec? = null

    private var fallbackBridge: BridgeInterceptor<String>? = null

    fun getFallbackBridge(): BridgeInterceptor<String>? {
        return fallbackBridge
    }

    fun getBridgeSpec(): BridgeSpec? {
        return bridgeSpec
    }

    fun getJsSpecHandler(): JsSpecHandler? {
        return jsSpecHandler
    }

    /**
     * 注册 Bridge 类方法
     */
    fun registerBridgeModule(bridgeModule: Any, webView: WebView) {
        JsBridgeRegistry.instance.registerBridgeModule(bridgeModule, webView)
    }

    /**
     * 取消注册 Bridge 类方法
     */
    fun unregisterBridgeModule(bridgeModule: Any, webView: WebView) {
        JsBridgeRegistry.instance.unregisterBridgeModule(bridgeModule, webView)
    }

    /**
     * 注册脚本端事件的权限等级
     * 如果需要配置 Bridge 事件访问权限，请调用这个方法
     */
    fun registerEventPrivilege(event: String, privilege: String) {
        JsBridgeRegistry.instance.registerEventPrivilege(event, privilege)
    }

    /**
     * 业务方注册 WebView
     * @param webView 将要关联的 WebView 对象
     * @param client 业务方原来持有的 WebViewClient 实现类，或包装类
     * @param lifecycle 将要关联的生命周期对象
     */
    @JvmOverloads
    fun delegateWebView(webView: WebView, client: WebViewClient?, lifecycle: Lifecycle? = null) {
        // Any Exception from the delegate is swallowed after being printed and reported, so
        // callers get no signal that delegation failed.
        try {
            JsBridgeDelegate.instance.delegateWebView(webView, client, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateWebView ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * 将 Url 转交 Bridge 的消息处理器
     * @param webView 将要关联的 WebView 对象
     * @param url 将要处理的 Url 链接
     * @param lifecycle 如果需要关联生命周期就传入，否则不用传
     */
    @JvmOverloads
    fun delegateMessage(webView: WebView, url: String, lifecycle: Lifecycle? = null): Boolean {
        try {
            // The delegate wraps the WebView before the message is handed over, and its result is
            // returned as is.
            return JsBridgeDelegate.instance.delegateMessage(JsBridgeDelegate.instance.wrapWebView(webView), url, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateMessage ${Log.getStackTraceString(e)}")
        }
        // Reached only when the delegate threw, so false here can mean either an unhandled URL or
        // an error.
        return false
    }

    /**
     * 判断某个 Url 链接是不是符合 Bridge 的消息格式
     */
    fun shouldHandleUrl(url: String): Boolean {
        // There is no catch here, so an exception from the delegate propagates to the caller.
        return JsBridgeDelegate.instance.shouldHandleUrl(url)
    }
}
