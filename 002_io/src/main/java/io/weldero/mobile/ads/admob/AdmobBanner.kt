/*
 * Wraps a Google Mobile Ads AdView as a banner that is loaded into a container view and then
 * either shown at once or kept in a cache. loadAndShow builds the request and sizes an anchored
 * adaptive banner to the screen width in dp. It then replaces any earlier AdView and starts the
 * load. On success the callback sets loadTime and isLoaded, then either calls show or stores this
 * object as cacheListener's adNet cache. show puts the loaded AdView into request.view and reports
 * to adShowedListener, and a failed load drops the AdView and clears the cache.
 */
package io.weldero.mobile.ads.admob

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest as GoogleAdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.LogUtils

class AdmobBanner(id: String, time: Long) : BaseBannerAd(id, time) {

    /**
     * Replaced on every loadAndShow and set to null when a load fails; show goes ahead only when
     * this is non-null and isLoaded is true.
     */
    var adView: AdView? = null

    override fun show(request: AdRequest) {
        val view = request.view
        val adShowedListener = request.adShowedListener
        if (adView != null && isLoaded) {

            // check is true only when a target view exists and adShowedListener is non-null, so a
            // missing listener also leads to the NO_VIEW_TO_ATTACH branch even though the ad was
            // attached.
            val check = if (view != null) {
                view.removeAllViews()
                (adView?.parent as? ViewGroup)?.removeView(adView)
                view.addView(adView)
                adView?.visibility = View.VISIBLE
                adView?.adListener = object : AdListener() {

                }
                if (adShowedListener != null) {
                    adShowedListener.onAdShowed()
                    true
                } else false
            } else false
            if (!check) {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
            // The cached instance is released after a show attempt, whether or not check
            // succeeded.
            cacheListener?.adNet?.cache = null
        } else {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            view?.removeAllViews()
        }
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val context = request.context
        val view = request.view
        // The window manager is needed for the screen width, so only an Activity context is
        // handled; any other context does nothing and no listener is called.
        if (context is Activity) {
            if (view != null) {
                loadShimmerLoading(
                    context, view, (request as? BannerAdRequest)?.colorCTA
                        ?: -1, (request as? BannerAdRequest)?.backgroundResource ?: -1
                )
            }
            val bundle = Bundle()
            val adLoaderListener = request.adLoaderListener
            // The collapsible extra is added only for a BannerAdRequest with tag Collapsible and a
            // non-null adPosition, and it is passed through the AdMobAdapter extras bundle.
            if ((request as? BannerAdRequest)?.tag == BannerAdRequest.AdTag.Collapsible
                && (request as? BannerAdRequest)?.adPosition != null
            ) {
                bundle.putString(
                    "collapsible", (request as? BannerAdRequest)?.adPosition?.position
                )
            }
            val adRequest = GoogleAdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
                .build()

            val display = context.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density

            // Adaptive sizes take a width in dp, for example 1080 px at density 2.625 gives
            // 411.43, truncated to 411.
            val adWidth = (widthPixels / density).toInt()

            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)

            // The previous AdView is destroyed before it is replaced, so each load uses a new
            // view.
            adView?.destroy()
            adView = AdView(context)
            // In debug builds a fixed ad unit id is used instead of id.
            adView?.adUnitId = if (LogUtils.isDebug) "ca-app-pub-3940256099942544/9214589741" else id
            adView?.setAdSize(adSize)
            adView?.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    loadTime = System.currentTimeMillis()
                    isLoaded = true
                    // With isAllowShow false the loaded banner is only cached for a later show
                    // call.
                    if (isAllowShow) {
                        adLoaderListener?.onLoaded()
                        show(request)
                    } else {
                        cacheListener?.adNet?.cache = this@AdmobBanner
                        adLoaderListener?.onLoaded()
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    adView = null
                    isLoaded = false
                    adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                    cacheListener?.adNet?.cache = null
                }
            }
            adView?.loadAd(adRequest)
        }
    }
}
