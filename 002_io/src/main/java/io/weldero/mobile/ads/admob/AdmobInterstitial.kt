/*
 * Loads a full-screen Google interstitial and shows it on an Activity, and can start a fresh load
 * after it is dismissed. loadAndShow skips loading when isReady() is true. Otherwise
 * InterstitialAd.load stores the ad in myAd and then either shows it at once or stores this object
 * as the cache. show sets a FullScreenContentCallback that tracks isAdShowed and clears the cache
 * once the ad is displayed. On dismissal the callback resets myAd and loadTime, records timeShowAd
 * and may start a load that only caches.
 */
package io.weldero.mobile.ads.admob

import android.app.Activity
import com.google.android.gms.ads.AdRequest as GoogleAdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseInterstitialAd
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.LogUtils

class AdmobInterstitial(adModel: String, time: Long) :
    BaseInterstitialAd(adModel, time) {

    /**
     * Holds the loaded ad between load and show; null before loading, after a failed load and
     * after dismissal.
     */
    var myAd: InterstitialAd? = null
    override fun show(request: AdRequest) {
        val context = request.context
        val adShowedListener = request.adShowedListener
        // This isAllowShow is a member, not the parameter of loadAndShow.
        if (isAllowShow) {
            if (context is Activity) {
                // The callback is installed before show so that the display and dismissal events
                // are caught.
                myAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        myAd = null
                        loadTime = -1
                        if (request.isAllowLoadNext) {
                            // The follow-up load is built from the same context with isAllowShow
                            // false, so the next ad is only cached and not shown.
                            loadAndShow(false, AdRequest(AdRequest.Builder(context)))
                        }
                        // timeShowAd records when the ad was closed, and isAdShowed goes back to
                        // false.
                        timeShowAd = System.currentTimeMillis()
                        isAdShowed = false
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        isAdShowed = true
                        adShowedListener?.onAdShowed()
                        cacheListener?.adNet?.cache = null
                    }
                })
                myAd?.show(context)
            } else {
                adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            }
        } else {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }

    override fun loadAndShow(
        isAllowShow: Boolean, request: AdRequest
    ) {
        val adLoaderListener = request.adLoaderListener
        // When isReady() is true no new request is made, and the existing ad is reported as loaded
        // and shown if isAllowShow is true.
        if (!isReady()) {
            val context = request.context

            InterstitialAd.load(
                context,
                if (LogUtils.isDebug) "ca-app-pub-3940256099942544/1033173712" else id,
                GoogleAdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        isLoaded = false
                        myAd = null
                        adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                        cacheListener?.adNet?.cache = null
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        super.onAdLoaded(ad)
                        loadTime = System.currentTimeMillis()
                        myAd = ad
                        isLoaded = true
                        if (isAllowShow) {
                            adLoaderListener?.onLoaded()
                            show(request)
                        } else {
                            // Registering this object as the cache lets a later show call use the
                            // ad without loading it again.
                            cacheListener?.adNet?.cache = this@AdmobInterstitial
                            adLoaderListener?.onLoaded()
                        }
                    }
                })
        } else {
            if (isAllowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                adLoaderListener?.onLoaded()
            }
        }
    }
}
