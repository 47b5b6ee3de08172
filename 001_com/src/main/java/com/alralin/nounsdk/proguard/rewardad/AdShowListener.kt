package com.alralin.nounsdk.proguard.rewardad

import com.bytedance.alralin.reward.api.EcpmInfo
import org.json.JSONObject

/**
 * Events of a shown reward video. isAgainAd is true for the "play again" video after the first.
 */
interface AdShowListener {
    fun onShowFail(code: Int, message: String, isAgainAd: Boolean)

    fun onShow(extra: JSONObject?, isAgainAd: Boolean, ecpmInfo: EcpmInfo?)

    fun onClickClose(isAgainAd: Boolean)

    fun onClickBar(isAgainAd: Boolean)

    fun onVideoComplete(isAgainAd: Boolean)

    fun onSkip(isAgainAd: Boolean)

    fun onRewardSuccess(isAgainAd: Boolean)
}
