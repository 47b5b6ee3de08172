/*
 * Loads a Pangle native ad through PAGNativeAd.loadAd and renders it into the host view from the
 * request, using one of three layouts chosen by the request's size type. loadAndShow reuses an ad
 * that is already loaded; otherwise it first fills the host view with a matching shimmer
 * placeholder and then requests a new ad. On success it stores the ad, sets isLoaded and loadTime,
 * and then either shows the ad at once or hands this instance to the ad network cache. show binds
 * the ad data to the inflated views, registers them with the SDK, applies optional call-to-action
 * styling and decides whether this instance stays cached.
 */
package io.weldero.mobile.ads.pangle

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest

import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseNativeAd
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.task.ImageLoader
import io.weldero.mobile.ads.utils.LogUtils

class PangleNative(id: String, timeLoad: Long) : BaseNativeAd(id, timeLoad) {
    @JvmField
    var pagNativeAd: PAGNativeAd? = null

    /**
     * Requires isLoaded and a stored ad, otherwise reports SHOW_ERROR; a request without a view
     * reports NO_VIEW_TO_ATTACH and inflates nothing.
     */
    override fun show(request: AdRequest) {
        val adShowedListener = request.adShowedListener
        if (isLoaded && pagNativeAd != null) {
            val adView = request.view
            val activity = request.context
            if (adView != null) {
                val isNative = request is NativeAdRequest
                val nativeRequest = request as? NativeAdRequest
                // A request that is not a NativeAdRequest, or has no size type, gets the small
                // layout.
                val layoutAds = when (nativeRequest?.sizeType ?: NativeAdRequest.Type.Small) {
                    NativeAdRequest.Type.Medium -> {
                        R.layout.pangle_native_medium
                    }
                    NativeAdRequest.Type.Big -> {
                        R.layout.pangle_native_big
                    }
                    else -> {
                        R.layout.pangle_native_small
                    }
                }
                // Inflated with no parent, so the view only gets layout params when it is added to
                // adView further down.
                val view = LayoutInflater.from(activity).inflate(layoutAds, null)
                val headline = view.findViewById<TextView>(R.id.ad_headline)
                val advertiser = view.findViewById<TextView>(R.id.ad_advertiser)
                val icon = view.findViewById<ImageView>(R.id.ad_icon)
                val image =
                    view.findViewById<ImageView>(R.id.ad_media)
                val callToAction = view.findViewById<Button>(R.id.ad_call_to_action)
                val logo = view.findViewById<RelativeLayout>(R.id.ad_logo)
                val loVideo =
                    view.findViewById<FrameLayout>(R.id.ad_video)

                pagNativeAd!!.nativeAdData.apply {
                    headline.text = this.title
                    advertiser.text = this.description
                    // The icon is only handed to ImageLoader when the ad supplies a URL; otherwise
                    // the icon view keeps whatever the layout gives it.
                    if (this.icon?.imageUrl != null) {
                        ImageLoader(icon).execute(this.icon?.imageUrl)
                    }

                    // TextUtils.isEmpty treats both null and "" as empty, so either falls back to
                    // the download string resource.
                    callToAction.text =
                        if (TextUtils.isEmpty(this.buttonText)) activity.getString(R.string.download) else this.buttonText
                    // Both -1 values are MATCH_PARENT, so the SDK's logo fills the logo container.
                    logo.addView(adLogoView as ImageView, RelativeLayout.LayoutParams(-1, -1))
                    // All seven views from the inflated layout go into this list, while the list
                    // below holds only the call-to-action button.
                    val clickableViews = ArrayList<View>()
                    clickableViews.add(headline)
                    clickableViews.add(advertiser)
                    clickableViews.add(icon)
                    clickableViews.add(image)
                    clickableViews.add(callToAction)
                    clickableViews.add(logo)
                    clickableViews.add(loVideo)

                    val creativeViews = ArrayList<View?>()
                    creativeViews.add(callToAction)

                    // The inflated root view is the container passed to the SDK, and the media
                    // image view is passed as well.
                    pagNativeAd?.registerViewForInteraction(
                        view as ViewGroup,
                        creativeViews,
                        clickableViews,
                        image,
                        object : PAGNativeAdInteractionListener {
                            override fun onAdClicked() {
                            }

                            // An impression clears the network cache before the caller's showed
                            // listener is told, so a shown ad is not handed out again from the
                            // cache.
                            override fun onAdShowed() {
                                cacheListener?.getAdNet()?.setCache(null)
                                adShowedListener?.onAdShowed()
                            }

                            override fun onAdDismissed() {
                            }
                        })
                }
                if (isNative) {
                    (request as NativeAdRequest).apply {
                        // -1 means no color was chosen; the tint goes on the button and, if the
                        // layout has one, on the tv_ads label, found as nullable so layouts
                        // without it are skipped.
                        if(this.colorCTA != -1) {
                            callToAction.backgroundTintList =
                                ColorStateList.valueOf(this.colorCTA)
                            (view.findViewById<TextView?>(R.id.tv_ads))?.backgroundTintList =
                                ColorStateList.valueOf(
                                    this.colorCTA
                                )
                        }
                        // Runs after the tint, so a background resource replaces the button's
                        // background while keeping any tint already set.
                        if(this.backgroundResource != -1){
                            callToAction.setBackgroundResource(this.backgroundResource)
                        }
                    }
                }
                // Clears the shimmer placeholder or a previous ad before the new view is attached.
                adView.removeAllViews()
                adView.addView(view)
                // A cached ad stays cached only within timeCache seconds of lastShowTime. For
                // example, with timeCache 30 and lastShowTime at 0, a show at 20 s gives 20000 ≤
                // 30000 and keeps it, while a show at 40 s clears it. If lastShowTime is still -1
                // the difference exceeds the window, so the cache is cleared, and lastShowTime is
                // then set once, so later windows count from that first show.
                if (isNative && nativeRequest != null && nativeRequest.isAllowCache()) {
                    if (System.currentTimeMillis() - lastShowTime > nativeRequest.timeCache * 1000) {
                        cacheListener?.getAdNet()?.setCache(null)
                    } else {
                        cacheListener?.getAdNet()?.setCache(this)
                    }
                    if (lastShowTime == -1L) {
                        lastShowTime = System.currentTimeMillis()
                    }
                } else {
                    cacheListener?.getAdNet()?.setCache(null)
                }
            } else {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        } else {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }

    /**
     * With an ad already loaded no network call is made: the ad is either shown after onLoaded, or
     * cached first and then onLoaded is reported.
     */
    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val adView = request.view
        val context = request.context
        val adLoaderListener: AdLoaderListener? = request.adLoaderListener
        if (isLoaded) {
            if (isAllowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                cacheListener?.getAdNet()?.setCache(this)
                adLoaderListener?.onLoaded()
            }
        } else {
            // The placeholder is only inflated when there is a host view; the size fallback and
            // the -1 defaults match those used by show.
            if (adView != null) {
                val nativeRequest = request as? NativeAdRequest
                val sizeType = nativeRequest?.sizeType ?: NativeAdRequest.Type.Small
                val colorCTA = nativeRequest?.colorCTA ?: -1
                val backgroundResource = nativeRequest?.backgroundResource ?: -1
                when (sizeType) {
                    NativeAdRequest.Type.Medium -> loadShimmerNative(
                        context,
                        adView,
                        R.layout.shimmer_native_medium,
                        colorCTA,
                        backgroundResource
                    )

                    NativeAdRequest.Type.Big -> loadShimmerNative(
                        context,
                        adView,
                        R.layout.shimmer_native_big,
                        colorCTA,
                        backgroundResource
                    )

                    else -> loadShimmerNative(
                        context,
                        adView,
                        R.layout.shimmer_native_small,
                        colorCTA,
                        backgroundResource
                    )
                }
            }
            val pagRequest = PAGNativeRequest()
            // Debug builds load a test placement instead of the configured one
            val adUnit = if (LogUtils.isDebug) "YOUR_NATIVE_TEST_PLACEMENT_ID" else id
            PAGNativeAd.loadAd(adUnit, pagRequest, object : PAGNativeAdLoadListener {
                // The SDK's code and message are dropped; callers only receive LOADED_ERROR, and
                // any cached instance is cleared.
                override fun onError(code: Int, message: String) {
                    cacheListener?.getAdNet()?.setCache(null)
                    isLoaded = false
                    adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                }

                // The ad and isLoaded must be stored before show is called, because show checks
                // both.
                override fun onAdLoaded(pagNativeAd: PAGNativeAd) {
                    this@PangleNative.pagNativeAd = pagNativeAd
                    isLoaded = true
                    loadTime = System.currentTimeMillis()
                    if (isAllowShow) {
                        adLoaderListener?.onLoaded()
                        show(request)
                    } else {
                        cacheListener?.getAdNet()?.setCache(this@PangleNative)
                        adLoaderListener?.onLoaded()
                    }
                }

            })
        }
    }
}
