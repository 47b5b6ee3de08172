/*
 * Handles the bridge call "luckycatShowRewardVideoAd". It requires an Activity and a WebView from
 * the host, then starts a reward video through LuckyCatConfigManager using "ad_rit" from the
 * "data" map. The bridge call is answered as soon as the ad is started. Later progress reaches the
 * page as events, through a RewardVideoCallback that holds the same data object and the WebView.
 * Missing input ends in failure maps with error_code 90012 or 90031.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.text.TextUtils
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Bridge method that starts a reward video ad and reports its status to the web view.
 */
class ShowRewardVideoAdMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "luckycatShowRewardVideoAd"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {

        Logger.d("js-bridge", "${getName()} called with params $params")
        // The checks run in order: activity, then data conversion, then webview. The first missing
        // host object decides the status-0 failure message.
        val activity: Activity? = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        val data: JSONObject? = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        val webView: WebView? = contextProviderFactory?.provideInstance(IViewListener::class.java)?.webview
        if (webView == null) {
            onFailure(callback, 0, "webview not provided in host")
            return
        }

        // With data present, this branch always returns, so the null check below only runs when
        // "data" is absent.
        data?.let {
            val ritStr = it.optString("ad_rit")
            // optString gives an empty string for a missing key, so an absent or empty "ad_rit"
            // fails with status 3 and error_code 90012.
            if (TextUtils.isEmpty(ritStr)) {
                val eMap = mutableMapOf<String, Any>()
                try {
                    eMap["error_code"] = 90012
                    eMap["error_msg"] = "input_params_empty"
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                onFailure(callback, 3, "failed", eMap)
                return
            }

            LuckyCatConfigManager.getInstance().startRewardVideoAd(
                activity, ritStr,
                it, "task",
                RewardVideoCallback(it, webView)
            )
            // Success here means only that the ad was started; reward results arrive later as
            // WebView events, not through this callback.
            val eMap = mutableMapOf<String, Any>()
            eMap["is_new_version"] = true
            onSuccess(callback, eMap, "success")
            return
        }

        // Reached only without "data"; the reply uses status 2 and error_code 90031.
        if (data == null) {
            val eMap = mutableMapOf<String, Any>()
            try {
                eMap["error_code"] = 90031
                eMap["error_msg"] = "input_params_empty"
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            onFailure(callback, 2, "data empty", eMap)
            return
        }
    }
}
