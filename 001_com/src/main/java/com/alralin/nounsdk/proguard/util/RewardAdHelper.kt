package com.alralin.nounsdk.proguard.util

import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * Loads the reward video of a "watch again" offer ahead of the click, so it plays at once.
 */
object RewardAdHelper {

    @JvmStatic
    fun preloadAd(adRit: String) {
        if (adRit.isEmpty()) return
        LuckyCatConfigManager.getInstance().loadRewardVideoAd(
            LuckyCatConfigManager.getInstance().appContext, adRit, JSONObject(),
            object : IRewardVideoAdCallback {
                override fun onRewardSuccess(rewardData: RewardData) {
                }

                override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
                }
            })
    }

    /** The offer has been shown: its ad is loaded for the click. */
    @JvmStatic
    fun reportAdAgain(adRit: String) {
        preloadAd(adRit)
    }
}
