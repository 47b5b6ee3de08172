/*
 * Loads and shows an Audience Network rewarded video. loadAndShow reuses a ready ad, or destroys
 * the previous RewardedVideoAd and loads a new one, then either shows it at once or parks this
 * instance in the ad net's cache. show calls the SDK only when the inherited isAllowShow and
 * isReady allow it and the context is an Activity, then empties the cache slot. The completion
 * callback stamps timeShowAd and reports hide through the listener that show saved, so show has to
 * run before completion for onAdHide to reach a caller.
 */
package io.weldero.mobile.ads.fan

import android.app.Activity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseReward
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.model.ErrorCode

class FanReward(id: String, timeCacheShow: Long) : BaseReward(id, timeCacheShow) {
    private var rewardedVideoAd: RewardedVideoAd? = null
    /**
     * The completion callback is created in loadAndShow, so it reads this field to reach the
     * listener of the latest show call rather than the load request's listener.
     */
    private var showedListener: AdShowedListener? = null

    override fun show(request: AdRequest) {
        val activity = request.context
        val listener = request.adShowedListener
        // isAllowShow here is the inherited property, not loadAndShow's parameter of the same
        // name.
        if (isAllowShow && isReady && activity is Activity) {
            showedListener = listener
            // The safe call yields null when no ad exists, and that counts as a failure just like
            // false.
            val isVideoShow = rewardedVideoAd?.show()
            if (isVideoShow == true) {
                isAdShowed = true
                listener?.onAdShowed()
            } else
                listener?.onError(ErrorCode.SHOW_ERROR)
            // The cache slot is emptied whether the SDK show succeeded or failed.
            cacheListener?.getAdNet()?.setCache(null)
        } else
            listener?.onError(ErrorCode.SHOW_ERROR)
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val activity = request.context
        val showListener = request.adShowedListener
        val loaderListener: AdLoaderListener? = request.adLoaderListener
        if (isReady) {
            if (isAllowShow) {
                loaderListener?.onLoaded()
                show(request)
            } else {
                cacheListener?.getAdNet()?.setCache(this)
                loaderListener?.onLoaded()
            }
            return
        }

        // The previous ad is destroyed before it is replaced, so only one RewardedVideoAd is held
        // at a time.
        rewardedVideoAd?.destroy()
        rewardedVideoAd = RewardedVideoAd(activity, id)

        val rewardedVideoListener = object : RewardedVideoAdListener {
            // A load failure is reported through the request's show listener, and the cache slot
            // is emptied.
            override fun onError(ad: Ad?, error: AdError) {
                isLoaded = false
                showListener?.onError(ErrorCode.LOADED_ERROR)
                isLoaded = false
                cacheListener?.getAdNet()?.setCache(null)
            }

            override fun onAdLoaded(ad: Ad) {
                loadTime = System.currentTimeMillis()
                isLoaded = true
                if (isAllowShow) {
                    loaderListener?.onLoaded()
                    show(request)
                } else {
                    cacheListener?.getAdNet()?.setCache(this@FanReward)
                    loaderListener?.onLoaded()
                }
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }

            // Hide is reported only on completion, since onRewardedVideoClosed does nothing;
            // clearing isLoaded makes the next loadAndShow create a new ad.
            override fun onRewardedVideoCompleted() {
                timeShowAd = System.currentTimeMillis()
                isAdShowed = false
                showedListener?.onAdHide(null)
                isLoaded = false
            }

            override fun onRewardedVideoClosed() {
            }
        }
        rewardedVideoAd?.loadAd(
            rewardedVideoAd?.buildLoadAdConfig()
                ?.withAdListener(rewardedVideoListener)
                ?.build()
        )
    }
}
