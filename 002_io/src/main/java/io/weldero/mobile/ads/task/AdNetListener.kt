/*
 * Connects GetAdModelTask's result to the host's Callback. onSuccess builds the ad with createAd
 * on the thread that delivered the placement, then posts either onAd or onError to the main
 * looper, so the Callback runs only on the main thread. createAd picks the class with a nested
 * when, first on netType and then on adFormat. Any pair that has no class, including Custom on
 * either side, yields null and becomes onError. A built ad gets a CacheListener on its AdNet,
 * which is how it later stores itself in that placement's cache and clears itself from it.
 */
package io.weldero.mobile.ads.task

import android.os.Handler
import android.os.Looper
import io.weldero.mobile.ads.admob.AdmobBanner
import io.weldero.mobile.ads.admob.AdmobInterstitial
import io.weldero.mobile.ads.admob.AdmobNative
import io.weldero.mobile.ads.admob.AdmobOpen
import io.weldero.mobile.ads.admob.AdmobReward
import io.weldero.mobile.ads.applovin.MAXBanner
import io.weldero.mobile.ads.applovin.MAXInterstitial
import io.weldero.mobile.ads.applovin.MAXNative
import io.weldero.mobile.ads.applovin.MAXOpen
import io.weldero.mobile.ads.applovin.MAXReward
import io.weldero.mobile.ads.base.BaseAd
import io.weldero.mobile.ads.fan.FanBanner
import io.weldero.mobile.ads.fan.FanInterstitial
import io.weldero.mobile.ads.fan.FanNative
import io.weldero.mobile.ads.fan.FanReward
import io.weldero.mobile.ads.model.AdFormat
import io.weldero.mobile.ads.model.AdNet
import io.weldero.mobile.ads.model.CacheListener
import io.weldero.mobile.ads.model.NetType
import io.weldero.mobile.ads.pangle.PangleBanner
import io.weldero.mobile.ads.pangle.PangleInterstitial
import io.weldero.mobile.ads.pangle.PangleNative
import io.weldero.mobile.ads.pangle.PangleOpen
import io.weldero.mobile.ads.pangle.PangleReward
import io.weldero.mobile.ads.unity.UnityBanner
import io.weldero.mobile.ads.unity.UnityInterstitial
import io.weldero.mobile.ads.unity.UnityReward

/**
 * Turns the placement config that GetAdModelTask fetched into the ad class of its network and
 * format, ties the ad to the placement's cache, and hands both to the callback on the main
 * thread. A network without that format (for example Fan app-open) ends in onError.
 */
class AdNetListener(private val callback: Callback) : GetAdModelTask.GetAdModelTaskListener {

    /**
     * Both methods run on the main thread. onAd also gets the AdNet, so the host can read that
     * placement's cache or frequency.
     */
    interface Callback {
        fun onAd(ad: BaseAd, adNet: AdNet)
        fun onError()
    }

    /**
     * The Handler is bound to the main looper, and its posts run in the order they were made.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun onSuccess(adNet: AdNet) {
        // createAd runs before the post, so the ad object is built on the caller's thread, not the
        // main one.
        val ad = createAd(adNet)
        main.post {
            // A null ad means no class exists for this network and format, for example Unity with
            // Native, so the host gets onError instead of onAd.
            if (ad == null) callback.onError() else callback.onAd(ad, adNet)
        }
    }

    /**
     * Relayed unchanged, so to the Callback a failed fetch looks the same as an unsupported
     * network and format pair.
     */
    override fun onError() {
        main.post { callback.onError() }
    }

    companion object {
        /**
         * The frequency of the placement is the ad's timeDelay, the least time between two shows.
         */
        @JvmStatic
        fun createAd(adNet: AdNet): BaseAd? {
            val id = adNet.id
            val time = adNet.frequency
            // The elvis applies to the whole when. A null from an inner else or the outer else
            // returns before any CacheListener is made.
            val ad: BaseAd = when (adNet.netType) {
                NetType.Admob -> when (adNet.adFormat) {
                    AdFormat.Banner -> AdmobBanner(id, time)
                    AdFormat.Native -> AdmobNative(id, time)
                    AdFormat.Interstitial -> AdmobInterstitial(id, time)
                    AdFormat.Open -> AdmobOpen(id, time)
                    AdFormat.Reward -> AdmobReward(id, time)
                    else -> null
                }
                NetType.MAX -> when (adNet.adFormat) {
                    AdFormat.Banner -> MAXBanner(id, time)
                    AdFormat.Native -> MAXNative(id, time)
                    AdFormat.Interstitial -> MAXInterstitial(id, time)
                    AdFormat.Open -> MAXOpen(id, time)
                    AdFormat.Reward -> MAXReward(id, time)
                    else -> null
                }
                NetType.Fan -> when (adNet.adFormat) {
                    AdFormat.Banner -> FanBanner(id, time)
                    AdFormat.Native -> FanNative(id, time)
                    AdFormat.Interstitial -> FanInterstitial(id, time)
                    AdFormat.Reward -> FanReward(id, time)
                    else -> null
                }
                NetType.Pangle -> when (adNet.adFormat) {
                    AdFormat.Banner -> PangleBanner(id, time)
                    AdFormat.Native -> PangleNative(id, time)
                    AdFormat.Interstitial -> PangleInterstitial(id, time)
                    AdFormat.Open -> PangleOpen(id, time)
                    AdFormat.Reward -> PangleReward(id, time)
                    else -> null
                }
                // Unity has no Native or Open class, so those placements fall to else and yield
                // null.
                NetType.Unity -> when (adNet.adFormat) {
                    AdFormat.Banner -> UnityBanner(id, time)
                    AdFormat.Interstitial -> UnityInterstitial(id, time)
                    AdFormat.Reward -> UnityReward(id, time)
                    else -> null
                }
                else -> null
            } ?: return null
            // Each ad gets its own CacheListener, but they share the same AdNet. The last ad of a
            // placement to call onCacheSuccess holds that placement's single cache slot.
            ad.cacheListener = CacheListener(adNet)
            return ad
        }
    }
}
