/*
 * Sends reward video ad progress to a WebView as "rewardAdVideoStatusChange" events. Each event is
 * built from RewardData, or from failure details. The callback keeps state across calls: a SHOW
 * result stores its ecpm info, with the normal flow and the award-again flow kept apart. A later
 * verify-success result merges that stored info into adData and sends it as "extra". For ecpm
 * fields to appear in "extra", the SHOW event of a flow must come before its verify event.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.webkit.WebView
import com.bytedance.sdk.bytebridge.web.conduct.JsBridge
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONObject

class RewardVideoCallback(
    private val adData: JSONObject,
    private val webView: WebView
) : IRewardVideoAdCallback {
    /**
     * Ecpm info from the latest SHOW result of the normal flow; it stays null until one arrives,
     * and then nothing is merged.
     */
    private var ecpmInfo: JSONObject? = null
    /**
     * Same role as ecpmInfo, but filled only by SHOW results flagged isAwardAgain.
     */
    private var awardAgainEcpmInfo: JSONObject? = null
    override fun onRewardSuccess(rewardData: RewardData) {
        try {
            val result = JSONObject()
            if (rewardData.resultCode == RewardData.RESULT_CODE_VERITY_SUCCESS) {
                // adData is changed in place, so "is_sub_rit" and the merged ecpm keys stay on it
                // for every later event from this instance; a later merge overwrites keys of the
                // same name.
                adData.put("is_sub_rit", rewardData.isAwardAgain)
                if (rewardData.isAwardAgain) {
                    awardAgainEcpmInfo?.let {
                        val keys = it.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            adData.put(key, it.get(key))
                        }
                    }
                } else {
                    ecpmInfo?.let {
                        val keys = it.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            adData.put(key, it.get(key))
                        }
                    }
                }

                result.put("extra", adData)
            }
            // These four fields go out with every result code; "extra" is added only for verify
            // success.
            result.put("is_new_version", true)
            result.put("is_award_again", rewardData.isAwardAgain)
            result.put("result_code", rewardData.resultCode)
            result.put("hit_cache", rewardData.hitCache)
            // Remember the ecpm info so it can be attached to the later reward result
            if (rewardData.resultCode == RewardData.RESULT_CODE_SHOW) {
                if (rewardData.isAwardAgain) {
                    awardAgainEcpmInfo = rewardData.ecpmInfo
                } else {
                    ecpmInfo = rewardData.ecpmInfo
                }
            }
            JsBridge.sendEvent("rewardAdVideoStatusChange", result, webView)
        } catch (e: java.lang.Exception) {
            Logger.e("ShowRewardVideoAdMethodV2", e.message ?: "reward error")
        }
    }

    /**
     * Failures send the same event name with the three error fields; a null errorMsg becomes an
     * empty string.
     */
    override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
        try {
            val result = JSONObject()
            result.put("sdk_error_code", sdkErrorCode)
            result.put("error_code", errorCode)
            result.put("error_msg", errorMsg ?: "")
            JsBridge.sendEvent("rewardAdVideoStatusChange", result, webView)
        } catch (e: java.lang.Exception) {
            Logger.e("ShowRewardVideoAdMethodV2", e.message ?: "reward error")
        }
    }
}
