/*
 * Handles the luckycatShowIconToast bridge call by reading the call's data map as JSON, packing
 * its fields into a ToastContent and passing that to LuckyCatConfigManager with the host's
 * Context. A missing context or missing data ends the call through onFailure. Otherwise success is
 * reported.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.model.ToastContent
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONException

class ShowIconToastMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatShowIconToast"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")

        val context = contextProviderFactory?.provideInstance(Context::class.java)
        if (context == null) {
            onFailure(callback, 0, "context not provided in host")
            return
        }

        // If the params have no data map, this is null and the call fails below before any toast
        // is built.
        val paramsJson = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }

        if (paramsJson == null) {
            // The extra map gives the page a numeric error_code and an error_msg along with the
            // bridge failure code 2.
            onFailure(callback, 2, "data empty",
                mutableMapOf<String, Any>().apply {
                    try {
                        this["error_code"] = 90031
                        this["error_msg"] = "input_params_empty"
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                })
            return
        }

        // optString and optInt give an empty string and 0 for absent keys, so missing fields still
        // produce a toast rather than an error.
        val imageUrl = paramsJson.optString("image_url")
        val imageType = paramsJson.optInt("image_type")

        val toastTitle = paramsJson.optString("toast_title")

        val toastContent =
            ToastContent(
                imageUrl,
                imageType,
                toastTitle,
                paramsJson.optString("toast_title_sub"),
                paramsJson.optInt("toast_display_time"))
        LuckyCatConfigManager.getInstance().showLuckyCatToast(context, toastContent)

        // Success is sent straight after the toast is requested, with an empty result map.
        onSuccess(callback, mutableMapOf(), "success")
    }
}
