/*
 * Loads and shows AppLovin MAX full-screen interstitials and needs an Activity context to do so.
 * loadAndShow either reuses a loaded ad or creates a new MaxInterstitialAd with a listener; once
 * loaded, the ad is shown at once or stored as the network cache. show stores its request in
 * showRequest so that display callbacks reach that request's listener rather than the one that
 * started the load. When the ad is hidden it is discarded and, if the request allows it, a
 * background load with a default request begins, while isAdShowed and timeShowAd follow each
 * display and hide.
 */
package io.weldero.mobile.ads.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseInterstitialAd
import io.weldero.mobile.ads.model.ErrorCode

/**
 * The ad counts as available once maxInterstitialAd has loaded (isLoaded) and until it is cleared.
 * While a load is in flight, show reports SHOW_ERROR and loadAndShow starts a new load.
 */
class MAXInterstitial constructor(id: String, timeout: Long) : BaseInterstitialAd(id, timeout) {
    var maxInterstitialAd: MaxInterstitialAd? = null
    /**
     * Display callbacks prefer this over the loading request, since a cached ad may be shown by a
     * different caller.
     */
    private var showRequest: AdRequest? = null

    override fun show(request: AdRequest) {
        val adShowedListener = request.adShowedListener
        // isAllowShow here is the inherited flag, not a parameter; all three conditions must hold
        // or the caller gets SHOW_ERROR.
        if (!isAllowShow || maxInterstitialAd == null || !isLoaded) adShowedListener?.onError(ErrorCode.SHOW_ERROR) else {
            showRequest = request
            maxInterstitialAd?.showAd()
        }
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val adLoaderListener = request.adLoaderListener
        val context = request.context

        if (maxInterstitialAd != null && isLoaded) {
            if (isAllowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                adLoaderListener?.onLoaded()
            }
            return
        }
        // MaxInterstitialAd is built with an Activity, so any other context fails at once with
        // LOADED_ERROR.
        if (context !is Activity) {
            adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
            return
        }
        isLoaded = false
        this.maxInterstitialAd = MaxInterstitialAd(id, context)
        val self = this
        this.maxInterstitialAd?.setListener(object : MaxAdListener {

            override fun onAdLoaded(ad: MaxAd) {
                isLoaded = true
                if (isAllowShow) {
                    adLoaderListener?.onLoaded()
                    self.show(request)
                } else {
                    cacheListener?.adNet?.cache = self
                    adLoaderListener?.onLoaded()
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                isAdShowed = true
                // timeShowAd is stamped on display and again on hide, so it holds the time of the
                // latest change.
                timeShowAd = System.currentTimeMillis()
                (showRequest ?: request).adShowedListener?.onAdShowed()
            }

            override fun onAdHidden(ad: MaxAd) {
                // isLoaded stays true here, but with maxInterstitialAd null both show and
                // loadAndShow treat the ad as gone.
                maxInterstitialAd = null
                if (request.isAllowLoadNext) {
                    // The follow-up load uses a default request built from the original context
                    // and passes false, so the new ad is cached rather than shown.
                    val requestBuilder = AdRequest.Builder(context).build()
                    loadAndShow(false, requestBuilder)
                }
                isAdShowed = false
                timeShowAd = System.currentTimeMillis()
            }

            override fun onAdClicked(ad: MaxAd) {

            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                maxInterstitialAd = null
                isAdShowed = false
                adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                // Clearing the cache stops the network from offering this instance after a failed
                // load.
                cacheListener?.adNet?.cache = null
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                isAdShowed = false
                maxInterstitialAd = null
                cacheListener?.adNet?.cache = null
                (showRequest ?: request).adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            }
        })
        maxInterstitialAd?.loadAd()
    }
}
