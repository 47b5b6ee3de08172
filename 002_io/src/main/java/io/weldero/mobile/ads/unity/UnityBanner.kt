/*
 * Loads a Unity banner as wide as the screen and attaches it to the container view carried by the
 * request. loadAndShow either reuses a banner that is already loaded or builds a BannerView and
 * waits for its listener. When the load succeeds, it sets isLoaded, records loadTime, and then
 * either shows the banner or stores it in cacheListener's adNet cache for a later show call. show
 * moves the banner into the container and clears that cache entry.
 */
package io.weldero.mobile.ads.unity

import android.app.Activity
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager

import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.LogUtils

internal class UnityBanner(id: String, missingPercent: Long) : BaseBannerAd(id, missingPercent) {
    private var bottomBanner: BannerView? = null

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val adView = request.view
        val context = request.context
        val loadListener = request.adLoaderListener
        // A banner from an earlier load is reused without a new request. When showing is not
        // allowed, it is stored as the cache entry instead of being attached.
        if (isLoaded) {
            if (isAllowShow) {
                loadListener?.onLoaded()
                show(request)
            } else {
                cacheListener?.adNet?.cache = this
                loadListener?.onLoaded()
            }
            return
        }

        // The window metrics come from the Activity. With any other context, no banner is
        // requested and LOADED_ERROR is reported. isLoaded then stays false, so a later show
        // reports SHOW_ERROR.
        if (context is Activity) {
            // The shimmer is only drawn when a container is given. When the request is not a
            // BannerAdRequest, -1 is passed for both the CTA colour and the background.
            adView?.let {
                val bannerRequest = request as? BannerAdRequest
                loadShimmerLoading(
                    context,
                    it,
                    bannerRequest?.colorCTA ?: -1,
                    bannerRequest?.backgroundResource ?: -1
                )
            }
            // Debug builds request a fixed placement name instead of this ad's id.
            val ad: String = if (LogUtils.isDebug) {
                "Banner_Android"
            } else {
                id
            }
            val wm: WindowManager = context.windowManager
            val display = wm.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // Converts the width to density-independent units, for example 1080 px at density 2.75
            // gives 392 after truncation. The height passed below is fixed at 50.
            val adWidth = (outMetrics.widthPixels / density).toInt()

            bottomBanner = BannerView(
                context,
                ad,
                UnityBannerSize(
                    adWidth,
                    50
                ))
            bottomBanner?.listener = object : BannerView.IListener {
                override fun onBannerLoaded(bannerAdView: BannerView) {
                    isLoaded = true
                    loadTime = System.currentTimeMillis()
                    if (isAllowShow) {
                        loadListener?.onLoaded()
                        show(request)
                    } else {
                        // The qualified this is needed here because a plain this would refer to
                        // the listener object, not the banner.
                        cacheListener?.adNet?.cache = this@UnityBanner
                        loadListener?.onLoaded()
                    }
                }

                override fun onBannerClick(bannerAdView: BannerView) {}

                override fun onBannerFailedToLoad(
                    bannerAdView: BannerView,
                    errorInfo: BannerErrorInfo
                ) {
                    // Clears the cached reference so the cache does not keep pointing at this
                    // banner after a failed load.
                    isLoaded = false
                    cacheListener?.adNet?.cache = null
                    loadListener?.onError(ErrorCode.LOADED_ERROR)
                }

                override fun onBannerLeftApplication(bannerView: BannerView) {}
            }
            bottomBanner?.load()
        } else {
            loadListener?.onError(ErrorCode.LOADED_ERROR)
        }
    }

    override fun show(request: AdRequest) {
        val adView = request.view
        val showedListener = request.adShowedListener
        if (!isLoaded || bottomBanner == null) {
            showedListener?.onError(ErrorCode.SHOW_ERROR)
            return
        }
        adView?.apply {
            // Empties the container, then detaches the banner from any previous parent. A View can
            // have only one parent, and addView throws if it still has one.
            removeAllViews()
            bottomBanner?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                addView(it)
                showedListener?.onAdShowed()
                // Once attached, the banner is no longer offered from the cache.
                cacheListener?.adNet?.cache = null
                return
            }
            showedListener?.onError(ErrorCode.SHOW_ERROR)
            return
        }
        // Reached only when the request carries no container view.
        showedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
    }
}
