/*
 * Wraps an AppLovin MAX banner view so it can be loaded, shown at once, or kept for a later show
 * call. loadAndShow builds a fresh MaxAdView that fills the parent's width and is 60 dp tall, and
 * shows a shimmer placeholder in the target view while it loads. When the load succeeds, it either
 * calls show or registers itself as the cache through cacheListener. show attaches the loaded view
 * to the request's container and then always detaches the listener and drops maxAdView, so each
 * loaded banner can be shown at most once and needs a new load afterwards.
 */
package io.weldero.mobile.ads.applovin

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode

class MAXBanner constructor(id: String, timeout: Long) : BaseBannerAd(id, timeout) {
    var maxAdView: MaxAdView? = null

    override fun show(request: AdRequest) {
        val adShowedListener = request.adShowedListener
        val adView = request.view

        // Both the isLoaded flag and a live view are required; after a failed load or an earlier
        // show the view is null, so this path reports SHOW_ERROR.
        if (!isLoaded || this.maxAdView == null) {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
        } else {
            // Clearing the container removes the shimmer placeholder that loadAndShow added,
            // before the banner goes in.
            adView?.removeAllViews()
            if (adView != null) {
                adView.addView(this.maxAdView)
                // isLoaded is reset and the cache entry cleared so the same banner is not offered
                // again.
                isLoaded = false
                adShowedListener?.onAdShowed()
                cacheListener?.adNet?.cache = null
            } else {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        }
        // This runs on every path, including errors, so the view is released once show has been
        // tried, and a later show needs a fresh loadAndShow.
        this.maxAdView?.setListener(null)
        this.maxAdView = null
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val adView = request.view
        val context = request.context
        val adLoaderListener = request.adLoaderListener

        // An already loaded banner is reused without a new request; onLoaded fires before show, so
        // the caller hears of the load even if show then fails.
        if (isLoaded) {
            if (isAllowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                adLoaderListener?.onLoaded()
            }
        } else {
            adView?.let {
                // Requests that are not a BannerAdRequest have no color or background, so -1 is
                // passed for each.
                val colorCTA = (request as? BannerAdRequest)?.getColorCTA() ?: -1
                val backgroundResource = (request as? BannerAdRequest)?.getBackgroundResource() ?: -1
                loadShimmerLoading(context, it, colorCTA, backgroundResource)
            }
            // Each load replaces any earlier MaxAdView; dpToPx turns the 60 dp height into pixels
            // for the device's density.
            maxAdView = MaxAdView(id, context)
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = AppLovinSdkUtils.dpToPx(context, 60)
            maxAdView?.layoutParams = ConstraintLayout.LayoutParams(width, height)

            // self names the banner, because inside the anonymous listener this is the listener.
            val self = this
            maxAdView?.setListener(object : MaxAdViewAdListener {
                override fun onAdExpanded(ad: MaxAd) {

                }

                override fun onAdCollapsed(ad: MaxAd) {

                }

                override fun onAdLoaded(ad: MaxAd) {
                    maxAdView?.visibility = View.VISIBLE
                    isLoaded = true
                    if (isAllowShow) {
                        adLoaderListener?.onLoaded()
                        self.show(request)
                    } else {
                        // With isAllowShow false, the loaded banner is stored as the network's
                        // cache so a later show can use it.
                        cacheListener?.adNet?.cache = self
                        adLoaderListener?.onLoaded()
                    }
                }

                override fun onAdDisplayed(ad: MaxAd) {

                }

                override fun onAdHidden(ad: MaxAd) {

                }

                override fun onAdClicked(ad: MaxAd) {

                }

                // Dropping the view makes show report SHOW_ERROR until a new load succeeds.
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    isLoaded = false
                    adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                    maxAdView?.setListener(null)
                    maxAdView = null
                }

                // Display failures go to the loader listener, not to the showed listener.
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    adLoaderListener?.onError(ErrorCode.SHOW_ERROR)
                    maxAdView?.setListener(null)
                    maxAdView = null
                }
            })
            maxAdView?.loadAd()
        }
    }
}
