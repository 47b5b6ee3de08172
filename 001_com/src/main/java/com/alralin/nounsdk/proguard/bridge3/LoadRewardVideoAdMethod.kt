/*
 * Serves the luckycatLoadRewardVideoAd JS bridge call, which asks LuckyCatConfigManager to load a
 * reward video ad for the ad_rit value taken from the params' data map. It needs a Context and
 * also a WebView, which it reaches through the IViewListener that the context provider factory
 * supplies, and it fails with a host message when either one is missing. Input errors carry codes
 * in the data map: 90031 when data is absent and 90012 when ad_rit is empty. The result arrives
 * asynchronously: success returns hit_cache from the RewardData, and failure relays the SDK's
 * error codes and message.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap

/**
 *    @Description: js bridge:查询激励视频广告是否已缓存
 *
 */
class LoadRewardVideoAdMethod : XCoreBridgeMethod() {
    override fun getName(): String {
        return "luckycatLoadRewardVideoAd"
    }

    override fun handle(
        params: XReadableMap,
        callback: Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", getName() + " called with params " + params)
        val contextProviderFactory: XContextProviderFactory? = contextProviderFactory
        val context: Context? =
            if (contextProviderFactory == null) null else contextProviderFactory.provideInstance(
                Context::class.java
            )
        if (context != null) {
            val dataMap = params.getMap("data")
            // A missing data map becomes null rather than an empty object, so the data == null
            // branch below catches it.
            val data: JSONObject? = if (dataMap == null) null else XReadableJSONUtils.xReadableMapToJSONObject(dataMap)
            val viewListener: IViewListener? = if (contextProviderFactory == null) null else contextProviderFactory.provideInstance(IViewListener::class.java)
            // The WebView is only checked for presence; it is not passed to the load call.
            val webView: WebView? = viewListener?.webview
            if (webView != null) {
                if (data == null) {
                    val map: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
                    try {
                        map.put("error_code", 90031)
                        map.put("error_msg", "input_params_empty")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Failure code 2 marks absent input. Code 3 below marks a data map whose
                    // ad_rit is missing or empty, since optString returns an empty string for an
                    // absent key.
                    onFailure(callback, 2, "data empty", map)
                    return
                }
                val adRit: String = data.optString("ad_rit")
                if (!TextUtils.isEmpty(adRit)) {
                    // The third argument is passed as null. The load finishes through the
                    // callback, so handle returns before the JS side is answered.
                    LuckyCatConfigManager.getInstance().loadRewardVideoAd(context, adRit, null, object : IRewardVideoAdCallback {
                        override fun onRewardSuccess(rewardData: RewardData) {
                            try {
                                onSuccess(callback, mutableMapOf<String, Any?>().apply {
                                    put("hit_cache", rewardData.hitCache)
                                })
                            } catch (e: Exception) {
                                Logger.e("ShowRewardVideoAdMethodV2", e.message ?: "reward error")
                            }
                        }

                        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
                            try {
                                // Code -1 separates an SDK-side load failure from the input errors
                                // (2 and 3) and the host errors (0). A null errorMsg is sent as an
                                // empty string, both as the message and in the data.
                                onFailure(callback, -1, errorMsg ?: "", mutableMapOf<String, Any?>().apply {
                                    put("sdk_error_code", sdkErrorCode)
                                    put("error_code", errorCode)
                                    put("error_msg", errorMsg ?: "")
                                })
                            } catch (e: Exception) {
                                Logger.e("luckycatLoadRewardVideoAd", e.message ?: "reward error")
                            }
                        }

                    })
                    return
                }
                val map: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
                try {
                    map.put("error_code", 90012)
                    map.put("error_msg", "input_params_empty")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                onFailure(callback, 3, "failed", map)
                return
            }
            onFailure(callback, 0, "webview not provided in host")
            return
        }
        onFailure(callback, 0, "context not provided in host")
    }
}
