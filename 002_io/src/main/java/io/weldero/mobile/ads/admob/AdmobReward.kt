/*
 * Wraps a Google Mobile Ads rewarded ad behind BaseReward's request-driven API. loadAndShow reuses
 * a ready ad or loads one, then either shows it right away or registers it with cacheListener's
 * adNet before reporting onLoaded. show refuses with SHOW_ERROR unless showing is allowed, the ad
 * is ready and the context is an Activity. Otherwise it attaches a full-screen callback and
 * displays the ad. The listener's onAdHide carries a RewardModel when the reward callback fires
 * and null when the ad is dismissed without one.
 */
package io.weldero.mobile.ads.admob

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest as GmsAdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseReward
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.model.RewardModel
import io.weldero.mobile.ads.utils.LogUtils

class AdmobReward(id: String, timeout: Long) : BaseReward(id, timeout) {
    /**
     * Set on a successful load and cleared only when a load fails; dismissal leaves it in place.
     */
    @JvmField
    var mRewardedAd: RewardedAd? = null
    override fun show(request: AdRequest) {
        val activity = request.context
        val mAdShowListener = request.adShowedListener

        if (!isAllowShow || !isReady || activity !is Activity) {
            mAdShowListener?.onError(ErrorCode.SHOW_ERROR)
            return
        }
        // Records whether onAdHide has already been sent for this display, so a dismissal after a
        // reward does not send a second, reward-less onAdHide.
        var hideSent = false
        mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                isAdShowed = true
                mAdShowListener?.onAdShowed()
                cacheListener?.adNet?.resetCache()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                isAdShowed = false
                // Show failures clear isAdShowed and reset the adNet cache, and report
                // LOADED_ERROR to the show listener.
                mAdShowListener?.onError(ErrorCode.LOADED_ERROR)
                cacheListener?.adNet?.resetCache()
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                timeShowAd = System.currentTimeMillis()
                isAdShowed = false
                if (!hideSent) {
                    hideSent = true
                    mAdShowListener?.onAdHide(null)
                }
            }
        }
        if (mRewardedAd != null) {
            // The reward lambda marks hideSent and passes on the earned type and amount; for
            // example, a reward of type "coins" with amount 10 reaches onAdHide as
            // RewardModel("coins", 10).
            mRewardedAd?.show(activity) { rewardItem ->
                hideSent = true
                mAdShowListener?.onAdHide(
                    RewardModel(
                        rewardItem.type,
                        rewardItem.amount
                    )
                )
            }
        } else {
            mAdShowListener?.onError(ErrorCode.SHOW_ERROR)
        }
        // The adNet cache is reset as soon as the show is requested, whether or not an ad was
        // present.
        cacheListener?.adNet?.resetCache()
    }

    override fun loadAndShow(isShowAfterLoaded: Boolean, request: AdRequest) {
        val activity = request.context
        val mAdLoaderListener = request.adLoaderListener
        // A ready ad yields onLoaded immediately, and a show follows only when isShowAfterLoaded
        // is true.
        if (isReady) {
            if (isShowAfterLoaded) {
                mAdLoaderListener?.onLoaded()
                show(request)
            } else mAdLoaderListener?.onLoaded()
            return
        }
        val adRequest: GmsAdRequest = GmsAdRequest.Builder().build()
        val adId = if (LogUtils.isDebug) {
            "ca-app-pub-3940256099942544/5224354917"
        } else id
        RewardedAd.load(activity, adId, adRequest, object : RewardedAdLoadCallback() {
            // Unlike a failed app-open load, a failed rewarded load clears state and reports
            // LOADED_ERROR without resetting the adNet cache.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoaded = false
                mRewardedAd = null
                mAdLoaderListener?.onError(ErrorCode.LOADED_ERROR)
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                loadTime = System.currentTimeMillis()
                mRewardedAd = rewardedAd
                isLoaded = true
                if (isShowAfterLoaded) {
                    mAdLoaderListener?.onLoaded()
                    show(request)
                } else {
                    cacheListener?.adNet?.CacheAd(AdmobReward@ this@AdmobReward)
                    mAdLoaderListener?.onLoaded()
                }
            }
        })
    }
}
