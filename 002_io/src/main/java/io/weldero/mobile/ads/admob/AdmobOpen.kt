/*
 * Wraps a Google Mobile Ads app-open ad behind BaseOpenAd's request-driven API. loadAndShow either
 * reuses a ready ad or loads a new one. On success it either shows the ad at once or hands it to
 * cacheListener's adNet, and reports onLoaded. show attaches a full-screen callback before
 * displaying, so isAdShowed, timeShowAd and isLoaded follow the ad's lifecycle. Load failures,
 * show failures and successful shows each call resetCache on adNet, and a dismissal clears the ad
 * and, when the request permits, starts loading the next one.
 */
package io.weldero.mobile.ads.admob

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest as GmsAdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseOpenAd
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.LogUtils

class AdmobOpen(id: String, _timeout: Long) : BaseOpenAd(id, _timeout) {
    /**
     * Held from a successful load until dismissal or a failed load; show reads it, and both of
     * those callbacks set it back to null.
     */
    @JvmField
    var adOpen: AppOpenAd? = null

    override fun show(request: AdRequest) {
        val activity = request.context
        val mAdShowListener = request.adShowedListener
        // When showing is not allowed the caller still gets SHOW_ERROR, but a reload can first be
        // started with a new request built only from the context, so the original request's
        // listeners are not passed to that load.
        if (!isAllowShow) {
            if (request.isAllowLoadNext) {
                load(AdRequest(AdRequest.Builder(request.context)))
            }
            mAdShowListener?.onError(ErrorCode.SHOW_ERROR)
            return
        }
        if (activity is Activity) {
            // The callback is attached before show() is called so that it receives the lifecycle
            // events of this display.
            adOpen?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    isAdShowed = true
                    mAdShowListener?.onAdShowed()
                    cacheListener?.adNet?.resetCache()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    mAdShowListener?.onError(ErrorCode.SHOW_ERROR)
                    cacheListener?.adNet?.resetCache()
                }

                // Dismissal drops the used ad and clears isLoaded before preloading; passing false
                // to loadAndShow caches the next ad with adNet instead of displaying it.
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    isAdShowed = false
                    timeShowAd = System.currentTimeMillis()
                    adOpen = null
                    isLoaded = false
                    if (request.isAllowLoadNext)
                        loadAndShow(false, AdRequest(AdRequest.Builder(request.context)))
                }
            }
            adOpen?.show(activity)
        } else {
            mAdShowListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }

    override fun loadAndShow(isShowAfterLoaded: Boolean, request: AdRequest) {
        val activity = request.context
        val mAdLoaderListener = request.adLoaderListener

        // A ready ad skips the network load; onLoaded is reported either way, and show follows
        // only when isShowAfterLoaded is true.
        if (isReady()) {
            if (isShowAfterLoaded) {
                mAdLoaderListener?.onLoaded()
                show(request)
            } else mAdLoaderListener?.onLoaded()
            return
        }
        val adRequest: GmsAdRequest = GmsAdRequest.Builder().build()
        // Debug builds load a fixed ad unit id in place of id.
        val adId = if (LogUtils.isDebug) {
            "ca-app-pub-3940256099942544/9257395921"
        } else {
            id
        }
        AppOpenAd.load(
            activity,
            adId,
            adRequest,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    super.onAdLoaded(appOpenAd)
                    loadTime = System.currentTimeMillis()
                    isLoaded = true
                    adOpen = appOpenAd
                    if (isShowAfterLoaded) {
                        mAdLoaderListener?.onLoaded()
                        show(request)
                    } else {
                        // Only ads loaded without an immediate show are registered with adNet, and
                        // this happens before onLoaded fires.
                        cacheListener?.adNet?.CacheAd(AdmobOpen@ this@AdmobOpen)
                        mAdLoaderListener?.onLoaded()
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    adOpen = null
                    isLoaded = false
                    mAdLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                    cacheListener?.adNet?.resetCache()
                }
            })
    }
}
