/*
 * Shows a Facebook Audience Network interstitial through the BaseInterstitialAd contract.
 * loadAndShow reuses a ready ad. Otherwise it needs an Activity, destroys any previous ad and
 * loads a new one. The load listener then shows or caches the ad. The display callback completes
 * cache usage. The dismiss callback resets loadTime, can preload the next ad, and reports success
 * to the listener saved by show.
 */
package io.weldero.mobile.ads.fan

import android.app.Activity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseInterstitialAd
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.model.ErrorCode

internal class FanInterstitial(id: String, timeout: Long) : BaseInterstitialAd(id, timeout) {

    private var interstitialAd: InterstitialAd? = null
    private var showListener: AdShowedListener? = null

    override fun show(request: AdRequest) {
        val adShowedListener = request.adShowedListener
        // isAllowShow here is the inherited property, not a parameter; when it is false, showing
        // fails at once.
        if (!isAllowShow) {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            return
        }
        // The listener is kept so the dismiss callback can report onAdShowed, because success is
        // signalled only after the user closes the ad.
        showListener = adShowedListener
        if (interstitialAd?.show() != true) {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val activity = request.context
        val adLoaderListener = request.adLoaderListener

        // isReady() comes from the base class; this differs from the banner, which checks isLoaded
        // directly.
        if (isReady()) {
            if (isAllowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                adLoaderListener?.onLoaded()
            }
            return
        }

        // The InterstitialAd is built with an Activity here, so any other context gets
        // LOADED_ERROR and nothing is loaded.
        if (activity !is Activity) {
            adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
            return
        }

        // Each load releases and replaces the previous ad object.
        interstitialAd?.destroy()
        interstitialAd = InterstitialAd(activity, id)
        interstitialAd?.loadAd(
            interstitialAd?.buildLoadAdConfig()
                ?.withAdListener(object : InterstitialAdListener {
                    override fun onInterstitialDisplayed(ad: Ad) {
                        isAdShowed = true
                        cacheListener?.onCompleteUsage()
                    }

                    override fun onInterstitialDismissed(ad: Ad) {
                        isAdShowed = false
                        // A loadTime of -1 marks the shown ad as used.
                        loadTime = -1
                        val isAllowLoadNext = request.isAllowLoadNext
                        if (isAllowLoadNext) {
                            // The follow-up request is built only from the activity, not copied
                            // from the original request; loadAndShow(false) then caches the
                            // result.
                            val newRequest = AdRequest(AdRequest.Builder(activity))

                            loadAndShow(false, newRequest)
                        }

                        // onAdShowed runs after dismissal, once any next load has already started.
                        showListener?.onAdShowed()
                    }

                    override fun onError(ad: Ad, adError: AdError) {
                        adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                    }

                    override fun onAdLoaded(ad: Ad) {
                        isLoaded = true
                        loadTime = System.currentTimeMillis()

                        // Inside the listener, isAllowShow is the loadAndShow parameter, which
                        // shadows the inherited property.
                        if (isAllowShow) {
                            adLoaderListener?.onLoaded()
                            show(request)
                        } else {
                            cacheListener?.onCacheSuccess(this@FanInterstitial)
                            adLoaderListener?.onLoaded()
                        }
                    }

                    override fun onAdClicked(ad: Ad) {}
                    override fun onLoggingImpression(ad: Ad) {}
                })
                ?.build()
        )
    }
}
