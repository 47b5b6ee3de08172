/*
 * Serves the nounQueryReward bridge call. It first registers the page's WebView with
 * WebViewRegistry when one can be obtained, then asks RewardSDK for the current reward and answers
 * the bridge callback later, from inside RewardSDK's callback: gold and rmb on success, the SDK's
 * error details on failure.
 */
package com.alralin.nounsdk.proguard.bridge4

import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import org.json.JSONException

/**
 * 获取当前领取的金币奖励
 */
class QueryRewardMethod : XCoreBridgeMethod() {
    override fun getName(): String = "nounQueryReward"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        // The provider factory and the WebView may both be absent; registration is then skipped
        // and the reward query still runs.
        val contextProvider = contextProviderFactory
        if (contextProvider != null) {
            val webView = contextProvider.provideInstance(WebView::class.java)
            if (webView != null) {
                WebViewRegistry.register(webView)
            }
        }
        RewardSDK.queryCurrentReward(object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData) {
                val bridgeData = mutableMapOf<String, Any?>()
                bridgeData["gold"] = currentRewardData.gold
                bridgeData["rmb"] = currentRewardData.rmb
                // The explicit receiver targets the bridge method's own onSuccess, not the
                // callback's onSuccess of the same name.
                this@QueryRewardMethod.onSuccess(callback, bridgeData, "success")
            }

            override fun onFailed(errorCode: Int, errMsg: String?) {
                val bridgeData = mutableMapOf<String, Any?>()
                try {
                    bridgeData["detail_err_code"] = errorCode
                    bridgeData["detail_err_msg"] = errMsg ?: ""
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The top-level code is 0 with an empty message, so callers must read the real
                // error from detail_err_code and detail_err_msg; a null message becomes an empty
                // string.
                onFailure(callback, 0, "", bridgeData)
            }
        })
    }
}
