/*
 * Loads one AppLovin MAX native ad through a MaxNativeAdLoader and renders it into the container
 * supplied by the request, using a small, medium or big layout chosen by the request's size type.
 * loadAndShow reuses an ad it already holds, or creates a loader, fills the container with a
 * shimmer placeholder and starts loading; on success it stores the ad, marks it loaded and either
 * shows it at once or registers this instance with the cache listener. show builds the view from a
 * binder over fixed view ids, applies the optional CTA tint and background, renders, swaps the
 * view into the container and then decides whether this instance stays cached. nativeAd,
 * nativeAdLoader and the inherited isLoaded, loadTime and lastShowTime are shared between the load
 * callbacks and show.
 */
package io.weldero.mobile.ads.applovin

import android.content.Context
import android.content.res.ColorStateList
import android.widget.Button
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseNativeAd
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.model.ErrorCode

class MAXNative(id: String, cacheTime: Long) : BaseNativeAd(id, cacheTime) {
    /**
     * Held ad: when non-null, loadAndShow skips loading. It is replaced on each successful load
     * and cleared on load failure.
     */
    private var nativeAd: MaxAd? = null
    /**
     * Recreated on every load; show renders through it, so rendering uses the loader from the most
     * recent load.
     */
    private var nativeAdLoader: MaxNativeAdLoader? = null

    companion object{
        /**
         * Tạo template cho native view
         */
        fun createNativeAdView(context: Context, layoutId: Int): MaxNativeAdView {
            // Every layout goes through the same view ids, so the small, medium and big layouts
            // are all bound by one binder setup.
            val binder = MaxNativeAdViewBinder.Builder(layoutId)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build()

            return MaxNativeAdView(binder, context)
        }
    }
    override fun show(request: AdRequest) {
        val context = request.context
        val adShowedListener = request.adShowedListener
        val view = request.view
        // Rendering goes ahead only when an ad is held and flagged loaded; otherwise the caller
        // gets LOADED_ERROR and the container is left untouched.
        if (nativeAd != null && isLoaded && nativeAd != null) {
            if (view != null) {
                /**
                 * Tạo view cho native ad
                 */
                val nativeAdView = nativeAd?.let {
                    val nativeAdRequest = request as? NativeAdRequest
                    // A request that is not a NativeAdRequest, or one with a null size type, falls
                    // back to the small layout, and so does any other type through the else
                    // branch.
                    when (nativeAdRequest?.sizeType ?: NativeAdRequest.Type.Small) {
                        NativeAdRequest.Type.Small -> {
                            // Render native small view
                            createNativeAdView(context, R.layout.applovin_native_small)
                        }
                        NativeAdRequest.Type.Medium -> {
                            // Render native medium view
                            createNativeAdView(context, R.layout.applovin_native_medium)
                        }
                        NativeAdRequest.Type.Big -> {
                            // Render native big view
                            createNativeAdView(context, R.layout.applovin_native_big)
                        }

                        else -> {
                            createNativeAdView(context, R.layout.applovin_native_small)
                        }
                    }
                } ?: run {
                    adShowedListener?.onError(ErrorCode.LOADED_ERROR)
                    return
                }
                (request as? NativeAdRequest)?.let { nativeAdRequest ->
                    if (nativeAdRequest.colorCTA != -1) {
                        val bg: Button? = nativeAdView.findViewById(R.id.ad_call_to_action)
                        bg?.backgroundTintList = ColorStateList.valueOf(nativeAdRequest.colorCTA)
                        val tv: TextView? = nativeAdView.findViewById(R.id.tv_ads)
                        tv?.backgroundTintList = ColorStateList.valueOf(nativeAdRequest.colorCTA)
                    }
                    // -1 keeps the layout's own background.
                    if (nativeAdRequest.backgroundResource != -1) {
                        nativeAdView.setBackgroundResource(nativeAdRequest.backgroundResource)
                    }
                }
                // Tint and background are applied before render, so they are in place before the
                // ad content is bound.
                nativeAdLoader?.render(nativeAdView, nativeAd)
                // Clearing first drops the shimmer placeholder or a previously shown ad, leaving
                // only this view in the container.
                view.removeAllViews()
                view.addView(nativeAdView)
                adShowedListener?.onAdShowed()
                (request as? NativeAdRequest)?.let { nativeAdRequest ->
                    if (nativeAdRequest.isAllowCache) {
                        // timeCache is in seconds and lastShowTime in milliseconds, so timeCache
                        // 30 gives a 30 000 ms window. Past that window the cache slot is cleared;
                        // within it, and on the first show, this ad stays cached.
                        if (lastShowTime != -1L && System.currentTimeMillis() - lastShowTime > nativeAdRequest.timeCache * 1000) {
                            cacheListener?.adNet?.setCache(null)
                        } else {
                            cacheListener?.adNet?.setCache(this)
                        }
                        // Only the first cached show stamps lastShowTime, so the window runs from
                        // that first show and later shows do not extend it.
                        if (lastShowTime == -1L) {
                            lastShowTime = System.currentTimeMillis()
                        }
                        return
                    }
                }
                // When caching is not allowed, or the request is not native, the cache slot is
                // emptied after the ad is shown.
                if (cacheListener != null) {
                    cacheListener?.adNet?.setCache(null)
                }
                return
            } else {
                // An ad that is loaded but has no container stays held; only NO_VIEW_TO_ATTACH is
                // reported.
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        } else {
            adShowedListener?.onError(ErrorCode.LOADED_ERROR)
        }
    }

    override fun loadAndShow(allowShow: Boolean, request: AdRequest) {
        val adLoaderListener = request.adLoaderListener
        val view = request.view
        val context = request.context
        // On this reuse path with allowShow true, only show runs, so the loader listener gets no
        // onLoaded, only the show outcome.
        if (nativeAd != null) {
            if (allowShow) {
                show(request)
            } else {
                adLoaderListener?.onLoaded()
            }
            return
        }

        nativeAdLoader = MaxNativeAdLoader(id, context)
        nativeAdLoader?.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeView: MaxNativeAdView?, ad: MaxAd) {
                // The previous ad is destroyed through the newly created loader before the new one
                // replaces it.
                if (nativeAd != null && nativeAdLoader != null) {
                    nativeAdLoader!!.destroy(nativeAd)
                }
                nativeAd = ad

                isLoaded = true
                // loadTime is stamped when the ad arrives.
                loadTime = System.currentTimeMillis()
                // With allowShow, onLoaded fires before show, so the listener sees the load before
                // the show result or error.
                if (allowShow) {
                    adLoaderListener?.onLoaded()
                    show(request)
                } else {
                    // In load-only mode this instance is offered to the cache listener as the
                    // ready ad.
                    if (cacheListener != null) {
                        cacheListener?.adNet?.setCache(this@MAXNative)
                    }
                    adLoaderListener?.onLoaded()
                }
            }

            override fun onNativeAdClicked(ad: MaxAd) {
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                // Clearing the ad and the flag makes the next loadAndShow start a fresh load; the
                // cache slot is emptied as well.
                nativeAd = null
                isLoaded = false
                adLoaderListener?.onError(ErrorCode.LOADED_ERROR)

                if (cacheListener != null) {
                    cacheListener?.adNet?.setCache(null)
                }
            }
        })
        if (view != null) {
            // The placeholder uses the same size fallback as show, so, for example, a Medium
            // request shows the medium shimmer and later the medium ad layout.
            val shimmer = when ((request as? NativeAdRequest)?.sizeType ?: NativeAdRequest.Type.Small) {
                NativeAdRequest.Type.Small -> {
                    R.layout.shimmer_native_small
                }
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
            // A request that is not a NativeAdRequest yields -1 for both, meaning no
            // customisation, matching the checks in show.
            val colorCTA = (request as? NativeAdRequest)?.colorCTA ?: -1
            val backgroundResource = (request as? NativeAdRequest)?.backgroundResource?: -1
            loadShimmerNative(context, view, shimmer, colorCTA, backgroundResource)
        }

        // Loading starts only after the listener is set and the placeholder is in place; show
        // later replaces the placeholder through removeAllViews.
        nativeAdLoader?.loadAd()

    }
}
