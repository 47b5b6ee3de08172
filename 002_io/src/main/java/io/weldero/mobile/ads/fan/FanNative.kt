/*
 * Loads an Audience Network native ad and draws it into the view carried by an AdRequest.
 * loadAndShow either reuses an ad that is already loaded or fills the container with a shimmer
 * placeholder, creates a fresh NativeAd and loads it. When the load succeeds it either calls show
 * or parks this instance in the ad net's cache. show picks a layout from the request's size type,
 * builds a NativeAdLayout in the container, fills it from the ad's metadata and registers the
 * clickable views. It can then start loading the next ad and updates the cache from lastShowTime.
 * State is shared through nativeAd and the inherited isLoaded, loadTime and lastShowTime, and show
 * needs a loaded ad and a non-null container.
 */
package io.weldero.mobile.ads.fan

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.applovin.sdk.AppLovinSdkUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdLayout

import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseNativeAd
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.model.ErrorCode

class FanNative(id: String, time: Long) : BaseNativeAd(id, time) {
    /**
     * Always points at the newest ad created by loadAndShow; the load callbacks compare identity
     * against it so that only the latest load changes state.
     */
    private var nativeAd: NativeAd? = null
    override fun show(request: AdRequest) {
        val adContainer = request.view
        val activity = request.context
        val showedListener = request.adShowedListener
        // Calling show before onAdLoaded has set isLoaded reports LOADED_ERROR instead of
        // rendering an empty layout.
        if (nativeAd == null || !isLoaded || nativeAd == null) {
            showedListener?.onError(ErrorCode.LOADED_ERROR)
            return
        }
        // Returning here also skips the cache bookkeeping at the end of the method.
        if (adContainer == null) {
            showedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            return
        }
        val itemView: Int
        if (nativeAd != null) {
            val isRequestNative = request is NativeAdRequest
            // A plain AdRequest has no size type, so type is null and falls through to the small
            // layout.
            val type = if (isRequestNative) (request as NativeAdRequest).sizeType else null
            when (type) {
                NativeAdRequest.Type.Medium -> {
                    itemView = R.layout.facebook_native_medium
                }
                NativeAdRequest.Type.Big -> {
                    itemView = R.layout.facebook_native_big
                }
                else -> {
                    itemView = R.layout.facebook_native_small
                }
            }
            // The same ad can be shown again from cache, so views from an earlier registration are
            // detached before the new ones are bound.
            nativeAd?.unregisterView()

            val nativeAdLayout = NativeAdLayout(activity)
            // Full width and 280 dp tall, converted to pixels for the screen, e.g. 560 px at a
            // density of 2.0.
            nativeAdLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(activity, 280)
            )
            // Clearing first makes a repeated show replace the previous ad or the shimmer from
            // loadAndShow instead of stacking under it.
            adContainer.removeAllViews()
            adContainer.addView(nativeAdLayout)


            // Add the AdOptionsView
            val inflater = LayoutInflater.from(activity)
            // The layout is inflated with nativeAdLayout's params but not attached, and is then
            // added explicitly; the root of each of the three layouts has to be a ConstraintLayout
            // or the cast throws.
            val adView = inflater.inflate(
                itemView,
                nativeAdLayout,
                false
            ) as ConstraintLayout
            nativeAdLayout.addView(adView)

            val adChoicesContainer: LinearLayout = adView.findViewById(R.id.ad_choices_container)
            // The options view is bound to this ad and layout, and index 0 places it first in its
            // container.
            val adOptionsView = AdOptionsView(activity, nativeAd, nativeAdLayout)
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)


            // Create native UI using the ad metadata.
            val nativeAdIcon: MediaView = adView.findViewById(R.id.ad_icon)
            val nativeAdTitle: TextView = adView.findViewById(R.id.ad_headline)
            val nativeAdMedia: MediaView = adView.findViewById(R.id.ad_media)
            val nativeAdSocialContext: TextView = adView.findViewById(R.id.native_ad_social_context)
            val nativeAdBody: TextView = adView.findViewById(R.id.ad_body)
            val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
            val nativeAdCallToAction: Button = adView.findViewById(R.id.ad_call_to_action)

            // Set the Text.
            nativeAdTitle.text = nativeAd?.advertiserName
            nativeAdBody.text = nativeAd?.adBodyText
            nativeAdSocialContext.text = nativeAd?.adSocialContext
            // INVISIBLE rather than GONE keeps the button's space, so the layout doesn't shift
            // when the ad has no call to action.
            nativeAdCallToAction.visibility =
                if (nativeAd?.hasCallToAction() == true) View.VISIBLE else View.INVISIBLE
            nativeAdCallToAction.text = nativeAd?.adCallToAction
            sponsoredLabel.text = nativeAd?.sponsoredTranslation

            if (isRequestNative) {
                val req_nat = request as NativeAdRequest
                // -1 is the "no override" value for both colorCTA and backgroundResource, and
                // loadAndShow passes the same -1 for requests that aren't native.
                if (req_nat.colorCTA != -1) {
                    nativeAdCallToAction.backgroundTintList =
                        ColorStateList.valueOf(req_nat.colorCTA)
                    val tvAds = adView.findViewById<TextView>(R.id.tv_ads)
                    // tv_ads is looked up with a safe call, so a layout without it still gets the
                    // CTA tint and nothing else.
                    tvAds?.backgroundTintList = ColorStateList.valueOf(req_nat.colorCTA)
                }

                if (req_nat.backgroundResource != -1) {
                    adView.setBackgroundResource(req_nat.backgroundResource)
                }
            }

            // Register the Title and CTA button to listen for clicks.
            val clickableViews: MutableList<View> = ArrayList()
            // Only the title and CTA go in this list, so the body, social context and sponsored
            // label don't trigger clicks through it.
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)
            nativeAd?.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
            )
            showedListener?.onAdShowed()

            // Clearing isLoaded makes loadAndShow skip its reuse branch and start a new load;
            // isAllowShow false means the result is cached rather than shown, and the fresh
            // request is built with no view and so draws no shimmer.
            if (request.isAllowLoadNext) {
                isLoaded = false
                val requestBuilder = AdRequest.Builder(activity).build()
                loadAndShow(false, requestBuilder)
            }

        } else {
            showedListener?.onError(ErrorCode.LOADED_ERROR)
        }
        // timeCache is in seconds and lastShowTime is in ms, e.g. timeCache 30 gives a 30000 ms
        // window. On the first show lastShowTime is still -1 and the ad stays cached. The stamp
        // is set only once, so the window runs from the first show.
        if (request is NativeAdRequest && request.isAllowCache) {
            if (lastShowTime != -1L && System.currentTimeMillis() - lastShowTime > request.timeCache * 1000) {
                cacheListener?.getAdNet()?.setCache(null)
            } else {
                cacheListener?.getAdNet()?.setCache(this)
            }
            if (lastShowTime == -1L) {
                lastShowTime = System.currentTimeMillis()
            }
        } else {
            // Requests that aren't native, or that don't allow caching, empty the cache slot.
            cacheListener?.getAdNet()?.setCache(null)
        }
    }

    /**
     * isAllowShow decides whether a successful load is rendered at once through show or only
     * cached; in both paths onLoaded is sent before show runs.
     */
    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val activity = request.context
        val adContainer = request.view
        val listener: AdLoaderListener? = request.adLoaderListener
        // This branch depends on nativeAd existing and being loaded. The existing ad is either
        // shown now or parked in the cache.
        if (nativeAd != null && isLoaded) {
            if (isAllowShow) {
                listener?.onLoaded()
                show(request)
            } else {
                cacheListener?.getAdNet()?.setCache(this)
                listener?.onLoaded()
            }
            return
        }
        // The shimmer goes into the container only when one is given; show later clears it with
        // removeAllViews.
        if (adContainer != null) {
            val isNativeRequest = request is NativeAdRequest
            val type = if (isNativeRequest) (request as NativeAdRequest).sizeType else null
            val shimmerId = when (type) {
                NativeAdRequest.Type.Medium -> {
                    R.layout.shimmer_native_medium
                }
                NativeAdRequest.Type.Big -> {
                    R.layout.shimmer_native_big
                }
                else -> {
                    R.layout.shimmer_native_small
                }
            }
            val selectedColorCTA = if (isNativeRequest)
                (request as NativeAdRequest).colorCTA
            else
                -1
            val selectedBackground = if (isNativeRequest)
                (request as NativeAdRequest).backgroundResource
            else
                -1
            loadShimmerNative(activity, adContainer, shimmerId, selectedColorCTA, selectedBackground)
        }
        // The field is replaced at once, even while an earlier load is still pending, which is why
        // each callback checks identity.
        nativeAd = NativeAd(activity, id)
        nativeAd?.loadAd(nativeAd?.buildLoadAdConfig()
            ?.withAdListener(object : NativeAdListener {
                override fun onError(ad: Ad, adError: AdError) {
                    // A load that a newer one replaced answers its caller with an error and
                    // leaves the newer ad alone.
                    if (ad !== nativeAd) {
                        listener?.onError(ErrorCode.LOADED_ERROR)
                        return
                    }
                    // On a failure of the current ad, the state is reset so show reports
                    // LOADED_ERROR and the next loadAndShow starts over.
                    isLoaded = false
                    nativeAd = null
                    listener?.onError(ErrorCode.LOADED_ERROR)
                    cacheListener?.getAdNet()?.setCache(null)
                }

                override fun onAdLoaded(ad: Ad) {
                    if (ad !== nativeAd) {
                        listener?.onError(ErrorCode.LOADED_ERROR)
                        return
                    }
                    // loadTime records when this ad became usable.
                    isLoaded = true
                    loadTime = System.currentTimeMillis()
                    if (isAllowShow) {
                        listener?.onLoaded()
                        show(request)
                    } else {
                        cacheListener?.getAdNet()?.setCache(this@FanNative)
                        listener?.onLoaded()
                    }
                }

                override fun onAdClicked(ad: Ad) {
                }

                override fun onLoggingImpression(ad: Ad) {
                }

                override fun onMediaDownloaded(ad: Ad) {
                }
            })
            ?.withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
            ?.build())
    }

}
