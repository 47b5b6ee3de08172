package com.alralin.nounsdk.proguard.lizard

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.adcache.RitMapCache
import com.alralin.nounsdk.proguard.adcache.ScreenAdConfig
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import kotlin.random.Random

/**
 * Banner and screen (interstitial) ads of the task pages. The ad slot is looked up in the rit map
 * by the page path first, then by the ad kind ("banner_ad" / "screen_ad"); the ad itself is shown
 * through the host's ILuckyCatADConfig. Screen ads also obey the server's daily quota and show
 * probability (ScreenAdConfig).
 */
class AdManager2 private constructor() {

    fun showBannerAd(activity: Activity, callback: IBannerAdCallback, path: String?) {
        if (!SettingsManager.isBannerAdEnabled) {
            callback.onLoadFail(ERROR_DISABLED, "banner ad disabled")
            return
        }
        val rit = ritFor(path, "banner_ad")
        val adConfig = LuckyCatConfigManager.getInstance().getADConfig()
        if (rit.isEmpty() || adConfig == null) {
            callback.onLoadFail(ERROR_NO_RIT, "no banner ad for $path")
            return
        }
        adConfig.startBannerAd(activity, rit, callback)
    }

    /**
     * onStart when the ad has loaded, onSuccess when it shows, onFinish when it closes; onError when
     * none is shown.
     */
    fun showScreenAd(activity: Activity, callback: LizardCallback, path: String?) {
        if (!SettingsManager.isScreenAdEnabled) {
            callback.onError(ERROR_DISABLED, "screen ad disabled")
            return
        }
        if (ScreenAdConfig.getCurrentAmount() <= 0) {
            callback.onError(ERROR_NO_QUOTA, "screen ad quota used up")
            return
        }
        val probability = ScreenAdConfig.getShowProbability()
        if (probability in 0..99 && Random.nextInt(100) >= probability) {
            callback.onError(ERROR_NOT_HIT, "screen ad not hit, probability $probability")
            return
        }
        val rit = ritFor(path, "screen_ad")
        val adConfig = LuckyCatConfigManager.getInstance().getADConfig()
        if (rit.isEmpty() || adConfig == null) {
            callback.onError(ERROR_NO_RIT, "no screen ad for $path")
            return
        }
        adConfig.startScreenAd(activity, rit, object : IScreenAdCallback {
            override fun onLoadSuccess() {
                callback.onStart()
            }

            override fun onFail(code: Int, msg: String) {
                Logger.d(TAG, "screen ad fail $code $msg")
                callback.onError(code, msg)
            }

            override fun onAdShow() {
                ScreenAdConfig.decrementAmount()
                callback.onSuccess()
            }

            override fun onAdClose() {
                callback.onFinish()
            }
        })
    }

    private fun ritFor(path: String?, kind: String): String {
        val byPath = if (path.isNullOrEmpty()) "" else RitMapCache.getRitId(path)
        return byPath.ifEmpty { RitMapCache.getRitId(kind) }
    }

    companion object {
        private const val TAG = "AdManager2"
        const val ERROR_DISABLED = -1
        const val ERROR_NO_QUOTA = -2
        const val ERROR_NOT_HIT = -3
        const val ERROR_NO_RIT = -4

        @JvmStatic
        val instance: AdManager2 by lazy { AdManager2() }

        /** The bridge's showScreenAd: a screen ad for the page at [path]. */
        @JvmStatic
        fun openPage(activity: Activity, callback: LizardCallback, path: String?) {
            instance.showScreenAd(activity, callback, path)
        }
    }
}
