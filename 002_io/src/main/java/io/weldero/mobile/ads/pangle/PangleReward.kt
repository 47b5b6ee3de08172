/*
 * Wraps a Pangle rewarded ad behind the BaseReward contract. loadAndShow either reuses a ready ad
 * or requests one from the SDK, then shows it at once or parks this object in the shared cache.
 * show attaches an interaction listener before calling the SDK, and the listener turns SDK
 * callbacks into onAdShowed and a single onAdHide for the request's listener. Loaded state
 * (rewardedAd, isLoaded, loadTime and the cache entry) is set when a load succeeds and cleared
 * when a load fails or the ad appears, so each loaded ad object is dropped after its first
 * showing.
 */
package io.weldero.mobile.ads.pangle

import android.app.Activity

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseReward
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.model.RewardModel
import io.weldero.mobile.ads.utils.LogUtils

class PangleReward(id: String, timeout: Long) : BaseReward(id, timeout) {
    /**
     * Holds the ad from a successful load until it appears; null before loading, after a load
     * error and after onAdShowed.
     */
    var rewardedAd: PAGRewardedAd? = null

    override fun show(
        request: AdRequest,
    ) {
        val context = request.context
        val adShowedListener = request.adShowedListener
        // All three conditions must hold, and the Activity check also smart-casts context for the
        // SDK show call below.
        if (isAllowShow && isReady && context is Activity) {
            if (rewardedAd == null) {
                adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            } else {
                // The listener is attached before show() is called, so callbacks from this showing
                // are not missed.
                rewardedAd?.adInteractionListener = object : PAGRewardedAdInteractionListener {
                    // Makes onAdHide fire once per showing: the reward and reward-failure
                    // callbacks set it before sending, so a later dismissal sends nothing.
                    var hideSent = false
                    override fun onAdShowed() {
                        // Once the ad is on screen it is spent, so the cache entry, isLoaded and
                        // rewardedAd are cleared and the next request has to load again.
                        isAdShowed = true
                        adShowedListener?.onAdShowed()
                        cacheListener?.adNet?.cache = null
                        isLoaded = false
                        rewardedAd = null
                    }

                    override fun onAdClicked() {

                    }

                    override fun onAdDismissed() {
                        timeShowAd = System.currentTimeMillis()
                        isAdShowed = false
                        if (!hideSent) {
                            hideSent = true
                            adShowedListener?.onAdHide(null)
                        }
                    }

                    // A non-null RewardModel carrying the reward name and amount is how the caller
                    // learns that the reward was earned.
                    override fun onUserEarnedReward(item: PAGRewardItem) {
                        hideSent = true
                        adShowedListener?.onAdHide(
                            RewardModel(
                                item.rewardName,
                                item.rewardAmount,
                            )
                        )
                    }

                    override fun onUserEarnedRewardFail(code: Int, errorMsg: String) {
                        hideSent = true
                        adShowedListener?.onAdHide(null)
                    }
                }

            }
            // When rewardedAd is null this safe call does nothing, so the SHOW_ERROR sent above is
            // the only outcome.
            rewardedAd?.show(context)
        } else {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }

    override fun loadAndShow(
        isShow: Boolean,
        request: AdRequest,
    ) {
        val adLoaderListener = request.adLoaderListener
        if (isReady) {
            if (isShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                adLoaderListener?.onLoaded()
            }
        } else {
            // Debug builds request a fixed placement id instead of id.
            PAGRewardedAd.loadAd(
                if (LogUtils.isDebug) "980088192" else id,
                PAGRewardedRequest(),
                object : PAGRewardedAdLoadListener {
                    // Clears all loaded state so that a failed load leaves nothing stale in the
                    // cache.
                    override fun onError(code: Int, message: String) {
                        cacheListener?.adNet?.cache = null
                        isLoaded = false
                        rewardedAd = null
                        adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                    }

                    override fun onAdLoaded(rewardedAd: PAGRewardedAd) {
                        this@PangleReward.rewardedAd = rewardedAd
                        loadTime = System.currentTimeMillis()
                        isLoaded = true
                        // An ad shown straight away is never cached; otherwise this object becomes
                        // the cached ad for its AdNet.
                        if (isShow) {
                            adLoaderListener?.onLoaded()
                            show(request)
                        } else {
                            cacheListener?.adNet?.cache = this@PangleReward
                            adLoaderListener?.onLoaded()
                        }
                    }
                })
        }
    }
}
