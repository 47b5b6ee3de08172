package com.alralin.nounsdk.proguard.bridge3

import android.os.Handler
import android.os.Looper
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.util.JsonMapUtils
import org.json.JSONObject

/**
 * A request of the page through the app's network client, so it carries the app's common
 * parameters and headers. "method" is GET (default) or POST; "params" go into the query of a GET
 * and the JSON body of a POST; "header" adds headers. The answer, on the main thread, holds the
 * HTTP code and the response text.
 */
class RequestMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatRequest"

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "${getName()} called with params $params")
        val url = params.text("url") ?: run {
            onFailure(callback, 0, "url empty")
            return
        }
        val method = (if (params.hasKey("method")) params.getString("method") else null)?.uppercase() ?: "GET"
        val body = params.getMap("params")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) } ?: JSONObject()
        val headers = JsonMapUtils.toMap(params.getMap("header")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) })
        ThreadPlus.submitRunnable {
            try {
                val manager = LuckyCatConfigManager.getInstance()
                val response = if (method == "POST") {
                    manager.requestPostWithParams(TIMEOUT, url, body, headers)
                } else {
                    manager.requestGetWithParams(TIMEOUT, UrlUtils.appendParams(url, JsonMapUtils.toMap(body)), headers)
                }
                mainHandler.post {
                    if (response == null) {
                        onFailure(callback, 0, "no response")
                    } else {
                        onSuccess(
                            callback,
                            mutableMapOf<String, Any>("http_code" to response.code, "response" to response.content),
                            "success"
                        )
                    }
                }
            } catch (t: Throwable) {
                mainHandler.post { onFailure(callback, 0, t.message ?: "request failed") }
            }
        }
    }

    companion object {
        private const val TIMEOUT = 20480
    }
}
