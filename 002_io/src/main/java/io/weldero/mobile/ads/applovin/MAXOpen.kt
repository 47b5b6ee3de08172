/*
 * Loads and shows one AppLovin MAX app-open ad per instance. loadAndShow reuses a ready ad or
 * builds a MaxAppOpenAd whose listener records load state and then either shows it right away or
 * registers this instance with the cache listener. show checks isAllowShow and an Activity
 * context, records the request and calls showAd. When the ad is hidden it is dropped and, if the
 * request allows, a new load with a default request begins, so the instance cycles through load,
 * show and reload.
 */
package io.weldero.mobile.ads.applovin

import android.app.Activity
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseOpenAd
import io.weldero.mobile.ads.model.ErrorCode

/**
 * Wraps a MaxAppOpenAd. show only calls showAd; the listener set during loading reports display
 * and display failures to the request that showed the ad.
 */
class MAXOpen(id: String, cacheTime: Long) : BaseOpenAd(id, cacheTime) {
    private var appOpenAd: MaxAppOpenAd? = null
    /**
     * Set just before showAd; display callbacks fall back to the loading request while this is
     * still null.
     */
    private var showRequest: AdRequest? = null
    override fun show(request: AdRequest) {
        val context = request.context
        val adShowedListener = request.adShowedListener
        // Even when showing is refused, a background load with a freshly built request can start
        // before SHOW_ERROR is reported.
        if (!isAllowShow) {
            if (request.isAllowLoadNext) {
                AdRequest(AdRequest.Builder(context)).also { request ->
                    load(request)
                }
            }
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            return
        }

        // showAd is called only with an Activity context and an ad not yet cleared.
        if (context is Activity && appOpenAd != null) {
            showRequest = request
            appOpenAd?.showAd()
        } else {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }

    override fun isReady(): Boolean {
        // Both base readiness and a completed load are required; after onAdHidden clears isLoaded,
        // for example, this returns false and loadAndShow loads again.
        return super.isReady() && isLoaded
    }

    override fun loadAndShow(allowShow: Boolean, request: AdRequest) {
        val context = request.context
        val adLoaderListener = request.adLoaderListener
        if (isReady()) {
            // Both branches report onLoaded; allowShow only adds the show call.
            if (allowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                adLoaderListener?.onLoaded()
            }
            return
        }
        // A new MaxAppOpenAd replaces any previous one. Its listener captures this request; display
        // events go to the listener of the request that showed the ad.
        appOpenAd = MaxAppOpenAd(
            id, context
        )
        appOpenAd?.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                loadTime = System.currentTimeMillis()
                isLoaded = true
                // With allowShow, the ad is shown right after onLoaded; otherwise it waits in the
                // cache slot.
                if (allowShow) {
                    adLoaderListener?.onLoaded()
                    show(request)
                } else {
                    if (cacheListener != null) {
                        cacheListener?.adNet?.setCache(this@MAXOpen)
                    }
                    adLoaderListener?.onLoaded()
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                // The display time and flag are recorded, and the cache slot is emptied because
                // this ad has now been used.
                isAdShowed = true
                timeShowAd = System.currentTimeMillis()
                (showRequest ?: request).adShowedListener?.onAdShowed()
                if (cacheListener != null) {
                    cacheListener?.adNet?.setCache(null)
                }
            }

            override fun onAdHidden(ad: MaxAd) {
                // Clearing the ad and isLoaded makes isReady false; the reload uses a new default
                // request, not the caller's listeners.
                appOpenAd = null
                isLoaded = false
                if (request.isAllowLoadNext) {
                    load(
                        AdRequest(AdRequest.Builder(context))
                    )
                }
                isAdShowed = false
            }

            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // With the ad cleared, a later show reports SHOW_ERROR until a load succeeds.
                appOpenAd = null
                if (cacheListener != null) {
                    cacheListener?.adNet?.setCache(null)
                }
                adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                // A display failure clears the ad and the cache slot but, unlike onAdHidden,
                // starts no reload.
                appOpenAd = null
                cacheListener?.adNet?.setCache(null)
                (showRequest ?: request).adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            }
        })
        appOpenAd?.loadAd()
        Log.d("TQC", "appOpenAd : $appOpenAd")
    }

}
