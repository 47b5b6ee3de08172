/*
 * Lets the page issue an HTTP request through the native side: handle pulls method, url, params,
 * body type and header strings from data, then runs an HttpRequestTask on a ThreadPlus worker and
 * returns at once. The listener later turns the response into a success payload with error_code
 * 200, or turns an error code and message into a failure that carries them.
 */
package com.alralin.nounsdk.proguard.bridge4

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.api.utils.NounLogger
import org.json.JSONObject

class RequestNetworkBridgeMethod : XCoreBridgeMethod() {
    override fun getName(): String = "nounRequestNetwork"
    /**
     * Marked PUBLIC, unlike the other methods here, which keep whatever access the base class
     * gives.
     */
    override fun getAccess(): XBridgeMethod.Access {
        return XBridgeMethod.Access.PUBLIC
    }

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val data = params.getMap("data")?.let {
            XReadableJSONUtils.xReadableMapToJSONObject(it)
        }
        if (data == null) {
            onFailure(callback, 0, "data empty")
            return
        }
        // optString never returns null, so each field below is a String even when its key is
        // absent.
        fun getString(key: String): String {
            return data.optString(key)
        }

        val method = getString("method")
        val url = getString("url")
        val params = getString("params")
        val contentType = getString("body_content_type")
        val headers = getString("header")

        NounLogger.d("$name called with params url=$url, method=$method, params=$params, content_type=$contentType, header=$headers")

        ThreadPlus.submitRunnable(
            HttpRequestTask(
                url,
                method,
                params,
                contentType,
                headers,
                object : HttpRequestTask.RequestListener {
                    override fun onSuccess(result: String, respHeaders: String) {
                        kotlin.runCatching {
                            val callbackData = mutableMapOf<String, Any?>()
                            callbackData["error_code"] = 200
                            callbackData["error_message"] = "success"
                            // result must be a JSON object string; any other body throws here and
                            // runCatching turns it into a failure callback.
                            callbackData["res_data"] = JSONObject(result)
                            // An empty header string skips res_header instead of failing to parse.
                            if (respHeaders.isNotEmpty()) {
                                callbackData["res_header"] = JSONObject(respHeaders)
                            }
                            onSuccess(callback, callbackData)
                            NounLogger.d("$name onsuccess $result $respHeaders")
                        }.onFailure { t ->
                            onFailure(callback, 0, t.toString())
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        NounLogger.d("$name onFail $code $msg")
                        val callbackData = mutableMapOf<String, Any?>()
                        callbackData["error_code"] = code
                        callbackData["error_message"] = msg
                        // The HTTP code and message travel in the failure's data map, while the
                        // bridge code itself is 0.
                        onFailure(callback, 0, "request failed", callbackData)
                    }
                }
            )
        )
    }
}
