/*
 * Loads and shows a Pangle full-screen interstitial ad. loadAndShow starts a new request only when
 * isReady is false, meaning the base check fails or no ad is held; otherwise it reuses the held
 * ad. After a load it either shows at once or registers this instance in cacheListener's
 * adNet.cache. show requires the class's isAllowShow flag, readiness and an Activity, then
 * attaches an interaction listener before asking the SDK to display the ad. Once the ad appears,
 * the held ad and the cache entry are cleared, timeShowAd is stamped, and a background load may
 * start if the request allows it.
 */
package io.weldero.mobile.ads.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseInterstitialAd
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.LogUtils

class PangleInterstitial(id: String, timeShowAd:Long) : BaseInterstitialAd(id,timeShowAd) {

    /**
     * Null at the start of each load, after a load error and once the ad has been shown.
     */
    var pagInterstitialAd: PAGInterstitialAd? = null


    override fun show(request: AdRequest) {
        val adShowedListener = request.adShowedListener
        val context = request.context
        // This isAllowShow is the class property, not the parameter of loadAndShow.
        if (isAllowShow && isReady()) {
            // The SDK show call takes an Activity, so any other context is reported as SHOW_ERROR.
            if (context is Activity) {
                if (pagInterstitialAd != null) {
                    pagInterstitialAd?.setAdInteractionListener(object :
                        PAGInterstitialAdInteractionListener {
                        override fun onAdShowed() {
                            cacheListener?.let { it.adNet.cache = null }
                            // Clearing the reference makes isReady false, so the next loadAndShow
                            // requests a fresh ad instead of reusing the one just shown.
                            pagInterstitialAd = null
                            adShowedListener?.onAdShowed()
                            if (request.isAllowLoadNext) {
                                // This shadows the outer request and is built from the context
                                // alone; it is loaded with isAllowShow false, so on success it
                                // goes to the cache instead of being shown.
                                val request = AdRequest(AdRequest.Builder(context))
                                loadAndShow(false, request)
                            }
                            timeShowAd = System.currentTimeMillis()
                        }

                        override fun onAdClicked() {
                        }

                        override fun onAdDismissed() {
                        }

                    })

                    // The interaction listener is attached first, so the onAdShowed cleanup runs
                    // for this display.
                    pagInterstitialAd?.show(context)
                } else {
                    adShowedListener?.onError(ErrorCode.LOADED_ERROR)
                }
            } else {
                adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            }
        } else {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }

    override fun isReady(): Boolean {
        // Both conditions are required; for example, after onAdShowed nulls the ad, this returns
        // false even if the base check passes.
        return super.isReady() && pagInterstitialAd != null
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val adLoaderListener = request.adLoaderListener
        if (!isReady()) {
            // Any stale ad is dropped before a new request, so isReady stays false until
            // onAdLoaded.
            pagInterstitialAd = null
            // Debug builds load the test placement id
            PAGInterstitialAd.loadAd(
                if (LogUtils.isDebug) "980088188" else id,
                PAGInterstitialRequest(),
                object : PAGInterstitialAdLoadListener {
                    override fun onError(code: Int, message: String) {
                        pagInterstitialAd = null
                        adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                        // Resetting isLoaded after an error keeps a later loadAndShow on the
                        // request path.
                        isLoaded = false
                    }

                    override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
                        this@PangleInterstitial.pagInterstitialAd = interstitialAd
                        // Records when this ad arrived, alongside isLoaded, for the base class
                        // state.
                        loadTime = System.currentTimeMillis()
                        isLoaded = true
                        if (isAllowShow) {
                            adLoaderListener?.onLoaded()
                            show(request)
                        } else {
                            cacheListener?.let { it.adNet.cache = this@PangleInterstitial }
                            adLoaderListener?.onLoaded()
                        }
                    }

                })
        } else {
            // This is the path that reuses an already-ready ad without a new SDK request.
            if (isAllowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else adLoaderListener?.onLoaded()
        }
    }

}
