/*
 * Pushes login state to web pages. Bridge methods hand in their WebView through addWebView, and on
 * each LoginEvent from the EventBus every WebView still reachable receives a nounLoginStatusChange
 * event. The object registers itself on the bus in init, which runs on first access, so nothing is
 * broadcast until some bridge call has touched it.
 */
package com.alralin.nounsdk.proguard.loginbridge

import android.webkit.WebView
import com.bytedance.sdk.bytebridge.web.conduct.IJsLoadUrlResult
import com.bytedance.sdk.bytebridge.web.conduct.JsBridge
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.proguard.account4.LoginService
import com.alralin.nounsdk.proguard.bus.BusListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.bus.QueueItem
import com.alralin.nounsdk.proguard.event.LoginEvent
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 维护所有向 H5 发送 bridge 事件的 WebView 实例，
 * 监听 LoginEvent，在登录状态变化时主动向所有 WebView 广播。
 */
object LoginStatusBroadcaster : BusListener {

    /**
     * Held weakly so the list does not keep a closed page's WebView alive. Cleared references stay
     * in the list and are skipped when broadcasting.
     */
    private val webViews = mutableListOf<WeakReference<WebView>>()

    init {
        EventBus.getInstance().register(this)
    }

    fun addWebView(webview: WebView) {
        // Compares by identity, so a page that calls several bridge methods is stored once.
        val exists = webViews.any { it.get() === webview }
        if (!exists) {
            webViews.add(WeakReference(webview))
        }
    }

    override fun onBusEvent(event: QueueItem?) {
        if (event is LoginEvent) {
            val alive = webViews.mapNotNull { it.get() }
            alive.forEach { webview ->
                val data = JSONObject().apply {
                    // State is read from LoginService at send time rather than taken from the
                    // event, which gives the same payload shape as the nounIsLogin reply.
                    put("is_login", if (LoginService.isLoggedIn()) 1 else 0)
                    if (LoginService.isLoggedIn()) {
                        val userInfo = LoginService.getUserInfo()
                        if (userInfo != null) {
                            val userInfoObj = JSONObject()
                            userInfoObj.put("uid", userInfo.uid)
                            userInfoObj.put("avatar_url", userInfo.avatar)
                            userInfoObj.put("nickname", userInfo.nickName)
                            put("user_info", userInfoObj.toString())
                        }
                    }
                }
                JsBridge.sendEvent("nounLoginStatusChange", data, webview, object : IJsLoadUrlResult {
                    override fun loadUrlResult(status: Int, value: String) {
                        NounLogger.d("nounLoginStatusChange data:$data  status: $status value: $value")
                    }
                })
            }
        }
    }
}
