/*
 * Shows a Facebook Audience Network banner through the BaseBannerAd contract. loadAndShow reuses
 * an already loaded banner. Otherwise it puts a shimmer placeholder in the target container,
 * builds a fresh AdView and loads it. The load listener records isLoaded and loadTime, then either
 * shows the banner at once or hands it to cacheListener. show later moves that same AdView into
 * the request's container.
 */
package io.weldero.mobile.ads.fan

import android.view.View
import android.view.ViewGroup

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode

internal class FanBanner(id: String, timeout: Long) : BaseBannerAd(id, timeout) {

    private var adView: AdView? = null

    override fun show(request: AdRequest) {
        val bannerViewGroup = request.view
        val adShowedListener = request.adShowedListener
        // Showing needs both a finished load and an AdView instance; anything else ends in
        // SHOW_ERROR.
        if (isLoaded && adView != null) {
            // The container is cleared first, so the shimmer placeholder or an earlier banner is
            // replaced rather than stacked.
            bannerViewGroup?.removeAllViews()
            bannerViewGroup?.let { viewGroup ->
                adView?.let {
                    (it.parent as? ViewGroup)?.removeView(it)
                    // Android rejects adding a view that still has a parent, so the line above
                    // detaches the AdView from any earlier container.
                    viewGroup.addView(it)
                    adShowedListener?.onAdShowed()
                } ?: adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            } ?: run {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
            // Usage counts as complete even when there was no container to attach to.
            cacheListener?.onCompleteUsage()
        } else adShowedListener?.onError(ErrorCode.SHOW_ERROR)
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val bannerViewGroup = request.view
        val activity = request.context
        val adLoaderListener = request.adLoaderListener
        // A loaded banner is reused without a new network request, and onLoaded fires whether or
        // not it is shown.
        if (isLoaded) {
            if (isAllowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                adLoaderListener?.onLoaded()
            }
            return
        }

        bannerViewGroup?.let { vg ->
            val colorCTA = (request as? BannerAdRequest)?.colorCTA ?: -1
            val backgroundResource = (request as? BannerAdRequest)?.backgroundResource ?: -1
            loadShimmerLoading(activity, vg, colorCTA, backgroundResource)
        }

        // Each load replaces the adView field with a new 50dp-high AdView.
        val bannerAdView = AdView(activity, id, AdSize.BANNER_HEIGHT_50)
        adView = bannerAdView
        bannerAdView.loadAd(
            bannerAdView.buildLoadAdConfig()
                .withAdListener(object : AdListener {
                    override fun onError(ad: Ad, adError: AdError) {
                        // A failed banner is hidden so it takes no layout space.
                        bannerAdView.visibility = View.GONE
                        adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                        isLoaded = false
                        cacheListener?.onCompleteUsage()
                    }

                    override fun onAdLoaded(ad: Ad) {
                        bannerAdView.visibility = View.VISIBLE
                        loadTime = System.currentTimeMillis()
                        isLoaded = true

                        if (isAllowShow) {
                            adLoaderListener?.onLoaded()
                            show(request)
                        } else {
                            // When not shown now, the loaded banner is offered to the cache before
                            // onLoaded fires.
                            cacheListener?.onCacheSuccess(this@FanBanner)
                            adLoaderListener?.onLoaded()
                        }
                    }

                    override fun onAdClicked(ad: Ad) {}
                    override fun onLoggingImpression(ad: Ad) {}
                })
                .build()
        )
    }
}
