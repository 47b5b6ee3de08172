/*
 * Bridge method "luckycatRegisterStepListener" that subscribes the web page to pedometer updates.
 * It needs both a host Activity and a WebView. It registers a StepListener with PedometerManager
 * that pushes each new count to the page as a luckycatCurrentStepChange event. It then answers
 * with the current count: success when PedometerManager.isSupported is true and failure code 0
 * otherwise, with the same count map either way.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.webkit.WebView
import android.widget.Toast
import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.sdk.bytebridge.web.conduct.JsBridge
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.pedometer.PedometerManager
import com.alralin.nounsdk.proguard.pedometer.StepListener
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONException
import org.json.JSONObject

class StepListenerMethod : XCoreBridgeMethod() {

    override fun getName(): String = "luckycatRegisterStepListener"

    override fun handle(
        params: XReadableMap,
        callback: Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", name + " called with params " + params)
        // The Activity is used only for the debug toast, while the WebView is captured by the
        // listener as the target of every step event.
        val activity = contextProviderFactory?.provideInstance(Activity::class.java) ?: run {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        val webview = contextProviderFactory?.provideInstance(WebView::class.java) ?: run {
            onFailure(callback, 0, "webview not provided in host")
            return
        }

        // A fresh listener is created on each call and holds this call's webview, so its events go
        // to the page that registered it.
        PedometerManager.register(object : StepListener {
            override fun onStep(stepCount: Int) {
                sendStepEvent(stepCount, webview)
                Logger.d("js-bridge", "当前步数：${stepCount}")
            }
        })


        val resultMap = mutableMapOf<String, Any>().apply {
            try {
                put("count", PedometerManager.getStepCount())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }


        // The toast appears only when LuckyCatConfigManager reports debug mode, and it says
        // whether step counting is supported.
        if (LuckyCatConfigManager.getInstance().isDebug()) {
            Toast.makeText(
                activity,
                if (PedometerManager.isSupported()) "支持走路功能" else "不支持走路功能",
                Toast.LENGTH_SHORT
            ).show()
        }

        if (PedometerManager.isSupported()) {
            onSuccess(
                callback,
                resultMap,
                "success"
            )
        } else {
            // Unsupported devices still receive the count map, with message "success" alongside
            // failure code 0.
            onFailure(callback, 0, "success", resultMap)
        }
    }

    /**
     * Builds {code:1, data:{count:n}, message:"success"} and sends it with JsBridge.sendEvent; for
     * example, 1200 steps gives data.count 1200. Any exception is swallowed, so a failed push is
     * silent.
     */
    private fun sendStepEvent(stepCount: Int, webview: WebView) {
        try {
            val json = JSONObject()
            json.put("code", 1);
            val dataJson = JSONObject()
            dataJson.put("count", stepCount)
            json.put("data", dataJson)
            json.put("message", "success")
            JsBridge.sendEvent(
                "luckycatCurrentStepChange", json,webview
            )
        } catch (e: Exception) {
        }
    }


}
