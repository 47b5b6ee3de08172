/*
 * Wraps an AppLovin MAX rewarded ad in the BaseReward contract. loadAndShow creates and loads the
 * MaxRewardedAd, and its listener records the load time, sets isLoaded and the shared isAdShowed
 * and timeShowAd flags, and passes events on to the request's listeners. show only works after a
 * load has completed, because it needs both isReady and isAllowShow to be true. Each show keeps
 * its AdShowedListener, so later SDK callbacks reach the caller that asked for that show.
 */
package io.weldero.mobile.ads.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseReward
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.model.RewardModel

class MAXReward(id: String, timeDelay: Long) : BaseReward(id, timeDelay) {

    @kotlin.jvm.JvmField
    var maxAd: MaxRewardedAd? = null
    private var showListener: AdShowedListener? = null
    /**
     * Makes onAdHide fire once per show: the reward callback sends the reward and sets this flag,
     * so the hide that follows sends nothing.
     */
    private var hideSent = false
    override fun show(request: AdRequest) {
        val activity = request.context
        val adShowedListener = request.adShowedListener
        // isReady needs a completed load less than an hour old, and isAllowShow needs the shared
        // cooldown to have passed.
        if (!isAllowShow || !isReady || activity !is Activity) {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            return
        }
        if (maxAd != null) {
            showListener = adShowedListener
            hideSent = false
            maxAd!!.showAd()
        } else {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }

    override fun loadAndShow(showAfterLoad: Boolean, request: AdRequest) {
        val activity = request.context
        val adLoaderListener = request.adLoaderListener
        // An ad loaded less than an hour ago is reused instead of being loaded again.
        if (isReady) {
            if (showAfterLoad) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                adLoaderListener?.onLoaded()
            }
            return
        }
        if (activity !is Activity) {
            adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
            return
        }
        val rewardedAd = MaxRewardedAd.getInstance(id, activity)
        rewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                loadTime = System.currentTimeMillis()
                isLoaded = true
                if (showAfterLoad) {
                    adLoaderListener?.onLoaded()
                    show(request)
                } else {
                    // Only a load that is not shown at once is offered as the cache.
                    cacheListener?.adNet?.cache = this@MAXReward
                    adLoaderListener?.onLoaded()
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                isAdShowed = true
                showListener?.onAdShowed()
                // Clearing isLoaded makes isReady false, so the next loadAndShow requests a fresh
                // ad.
                isLoaded = false
                cacheListener?.adNet?.cache = null
            }

            override fun onAdHidden(ad: MaxAd) {
                // Starts the cooldown: with timeDelay 30000, isAllowShow stays false until 30 s
                // after this hide.
                timeShowAd = System.currentTimeMillis()
                isAdShowed = false
                if (!hideSent) {
                    hideSent = true
                    showListener?.onAdHide(null)
                }
            }

            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                isLoaded = false
                maxAd = null
                cacheListener?.adNet?.cache = null
                adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                showListener?.onError(ErrorCode.LOADED_ERROR)
            }

            override fun onUserRewarded(ad: MaxAd, maxReward: MaxReward) {
                hideSent = true
                showListener?.onAdHide(RewardModel(maxReward.label, maxReward.amount))
            }

            override fun onRewardedVideoStarted(ad: MaxAd) {}
            override fun onRewardedVideoCompleted(ad: MaxAd) {}
        })
        // Stored before loadAd, so show can reach it once onAdLoaded runs.
        maxAd = rewardedAd
        rewardedAd.loadAd()
    }

}
