/*
 * Loads a 320x50 Pangle banner and places it inside the view carried by an AdRequest. loadAndShow
 * either reuses an ad that is already loaded or requests one through PAGBannerAd.loadAd, with a
 * shimmer placeholder shown in the meantime. A successful load either shows the banner at once or
 * stores this instance in the cache listener's adNet.cache for a later show call. The load
 * callback sets isLoaded and bannerAd, and show reads both, so show only succeeds after a
 * completed load.
 */
package io.weldero.mobile.ads.pangle

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.LogUtils

class PangleBanner(id: String, timeShowAd:Long) : BaseBannerAd(id,timeShowAd) {

    /**
     * Set by a successful load and cleared on a load error; show needs it non-null as well as
     * isLoaded.
     */
    var bannerAd: PAGBannerAd? = null

    override fun show(request: AdRequest) {
        val layoutAds = request.view
        val context = request.context
        val adShowedListener = request.adShowedListener
        if (isLoaded && bannerAd != null) {
            bannerAd?.bannerView?.let { bannerView ->
                val linearLayout = LinearLayout(context)
                linearLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                linearLayout.gravity = Gravity.CENTER
                (bannerView.parent as? ViewGroup)?.removeView(bannerView)
                linearLayout.addView(bannerView)
                layoutAds?.removeAllViews()
                layoutAds?.addView(linearLayout)
                layoutAds?.visibility = View.VISIBLE
                // With no host view, the safe calls above do nothing, so the banner is wrapped but
                // never attached and an error is reported instead.
                if (layoutAds == null) {
                    adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
                } else adShowedListener?.onAdShowed()
                // After the banner is shown, the cache no longer points at this instance.
                cacheListener?.let { it.adNet.cache = null }
            } ?: adShowedListener?.onError(ErrorCode.SHOW_ERROR)
        } else {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val layoutAds = request.view
        val context = request.context
        val adLoaderListener = request.adLoaderListener
        if (isLoaded) {
            if (isAllowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else adLoaderListener?.onLoaded()
        } else {
            if (layoutAds != null) {
                // Falls back to -1 when the request is not a BannerAdRequest or the value is null;
                // the shimmer receives the value as is.
                val colorCTA = (request as? BannerAdRequest)?.colorCTA ?: -1
                val backgroundResource = (request as? BannerAdRequest)?.backgroundResource ?: -1
                // The placeholder is drawn only when there is a view to fill.
                loadShimmerLoading(context, layoutAds, colorCTA, backgroundResource)
            }
            val bannerRequest = PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50)
            // Debug builds load the test placement id
            PAGBannerAd.loadAd(if (LogUtils.isDebug) "980099802" else id, bannerRequest, object :
                PAGBannerAdLoadListener {
                override fun onError(code: Int, message: String) {
                    bannerAd = null
                    adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                }

                override fun onAdLoaded(ad: PAGBannerAd) {
                    // Set before show runs, because show checks isLoaded and bannerAd.
                    this@PangleBanner.isLoaded = true
                    bannerAd = ad
                    if (isAllowShow) {
                        adLoaderListener?.onLoaded()
                        show(request)
                    } else {
                        // The cache is set before onLoaded, so the listener already sees this
                        // instance cached when it is notified.
                        cacheListener?.let { it.adNet.cache = this@PangleBanner }
                        adLoaderListener?.onLoaded()
                    }
                }

            })
        }
    }

}
