package com.alralin.nounsdk.proguard.bridge4

import android.webkit.WebView
import com.bytedance.sdk.bytebridge.web.conduct.IJsLoadUrlResult
import com.bytedance.sdk.bytebridge.web.conduct.JsBridge
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.proguard.bus.BusListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.bus.QueueItem
import com.alralin.nounsdk.proguard.event.RewardChangedEvent
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Keeps weak references to web views and, on each RewardChangedEvent from the event bus, pushes
 * the new gold and rmb values to every still-live view as a nounRewardChange JS event.
 * Registration with the bus happens once, when the object is first used.
 */
object WebViewRegistry  : BusListener{

    init {
        EventBus.bus.register(this)
    }

    private val webViews = mutableListOf<WeakReference<WebView>>()

    fun register(webview: WebView) {
        // 不重复注册
        if (webViews.map { it.get() }.contains(webview)) return
        webViews.add(WeakReference<WebView>(webview))
    }

    override fun onBusEvent(event: QueueItem?) {
        if (event is RewardChangedEvent) {
            val views = mutableListOf<WebView>()
            webViews.forEach {
                it.get()?.let {
                    views.add(it)
                }
            }
            views.forEach { view ->
                val data = JSONObject()
                data.put("gold", event.reward.gold)
                data.put("rmb", event.reward.rmb)
                JsBridge.sendEvent("nounRewardChange", data, view, object : IJsLoadUrlResult {
                    // The load result is only logged; a failed send is not retried.
                    override fun loadUrlResult(status: Int, value: String) {
                        NounLogger.d("nounRewardChange data:$data  status: $status value: $value")
                    }
                })
            }
        }
    }
}
