/*
 * Loads AdMob native ads into a shared list and renders them into a caller's ViewGroup.
 * loadAndShow first fills the container with a shimmer placeholder sized to the request, then asks
 * AdLoader only for as many ads as listNative lacks. Each delivered ad is appended to listNative,
 * and onAdLoaded either shows at once or registers this object as the ad network's cache. show
 * takes one ad from the list, inflates the matching layout through addNativeView, applies the
 * optional tint and background, and keeps or drops the ad according to the cache settings.
 * listNative, isLoaded and lastShowTime are the state these calls share.
 */
package io.weldero.mobile.ads.admob

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest as GoogleAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseNativeAd
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.LogUtils

/**
 * id and timeout go straight to BaseNativeAd, and id is the ad unit requested outside debug
 * builds.
 */
class AdmobNative(id: String, timeout: Long) : BaseNativeAd(id, timeout) {

    @JvmField
    val listNative = ArrayList<NativeAd>()

    override fun show(request: AdRequest) {
        val adShowedListener = request.adShowedListener
        val view = request.view
        val context = request.context
        if (isLoaded && (listNative.isNotEmpty())) {

            // With one ad, index 0 is used, otherwise the newest; for example, three ads give
            // index 2. The isNotEmpty check above keeps index 0 valid.
            val ad = if (listNative.size < 2) 0 else listNative.size - 1
            val nativeAd = listNative.get(ad)
            if (view != null) {
                val adNativeView: NativeAdView
                // Any other AdRequest type falls back to Small, as in loadAndShow, and keeps the
                // layout's tint and background and is not cached.
                when ((request as? NativeAdRequest)?.sizeType) {
                    NativeAdRequest.Type.Medium -> {
                        adNativeView = addNativeView(context, view, nativeAd, R.layout.admob_native_medium)
                    }
                    NativeAdRequest.Type.Big -> {
                        adNativeView = addNativeView(context, view, nativeAd, R.layout.admob_native_big)
                    }
                    else -> {
                        adNativeView = addNativeView(context, view, nativeAd, R.layout.admob_native_small)
                    }
                }
                // -1 means no tint. The call-to-action button and the tv_ads label get the same
                // color, and a layout lacking either view is skipped by ?.
                if (request is NativeAdRequest && request.colorCTA != -1) {
                    adNativeView.findViewById<Button>(R.id.ad_call_to_action)?.setBackgroundTintList(
                        ColorStateList.valueOf(request.colorCTA))
                    adNativeView.findViewById<TextView>(R.id.tv_ads)?.setBackgroundTintList(
                        ColorStateList.valueOf(request.colorCTA))
                }
                if (request is NativeAdRequest && request.backgroundResource != -1) {
                    adNativeView.setBackgroundResource(request.backgroundResource)
                }
                // With caching, the shown ad stays in listNative for reuse. lastShowTime is
                // stamped on the first cached show, and once more than timeCache seconds have
                // passed since then, the ad being shown is removed; a timeCache of 60 means over
                // 60000 ms. Without caching, every shown ad is removed at once.
                if (request is NativeAdRequest && request.isAllowCache) {
                    if (lastShowTime != -1L && System.currentTimeMillis() - lastShowTime > request.timeCache * 1000) {
                        listNative.remove(nativeAd)
                    }
                    if (lastShowTime == -1L) {
                        lastShowTime = System.currentTimeMillis()
                    }
                } else {
                    listNative.remove(nativeAd)
                }
                adShowedListener?.onAdShowed()
                // The network's cache slot follows whether any ad remains, so an emptied list
                // stops this object from being offered as cache.
                if (listNative.isEmpty()) {
                    cacheListener?.adNet?.cache = null
                } else {
                    cacheListener?.adNet?.cache = this
                }
            } else {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        } else {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            // Clears whatever the container held, such as the shimmer placed by loadAndShow.
            view?.removeAllViews()
        }
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        var view = request.view
        val context = request.context

        // The placeholder goes in before the request so the container is not empty while loading;
        // addNativeView later replaces it through removeAllViews. A request that is not a
        // NativeAdRequest gets the small shimmer and -1 for tint and background.
        view?.let { group ->
            val sizeType =
                (if (request is NativeAdRequest) request else null)?.sizeType ?: NativeAdRequest.Type.Small
            when (sizeType) {
                NativeAdRequest.Type.Medium -> {
                    BaseNativeAd.loadShimmerNative(
                        context, group, R.layout.shimmer_native_medium,
                        (if (request is NativeAdRequest) request else null)?.colorCTA ?: -1,
                        (if (request is NativeAdRequest) request else null)?.backgroundResource ?: -1
                    )
                }
                NativeAdRequest.Type.Big -> {
                    BaseNativeAd.loadShimmerNative(
                        context, group, R.layout.shimmer_native_big,
                        (if (request is NativeAdRequest) request else null)?.colorCTA ?: -1,
                        (if (request is NativeAdRequest) request else null)?.backgroundResource ?: -1
                    )
                }
                else -> {
                    BaseNativeAd.loadShimmerNative(
                        context, group, R.layout.shimmer_native_small,
                        (if (request is NativeAdRequest) request else null)?.colorCTA ?: -1,
                        (if (request is NativeAdRequest) request else null)?.backgroundResource ?: -1
                    )
                }
            }
        }

        // Video assets in the loaded ads start muted.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val adOption = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()
        val adLoaderListener: AdLoaderListener? = request.adLoaderListener
        // Debug builds use the AdMob test unit instead of the configured one
        val adLoader = AdLoader.Builder(context,
            if (LogUtils.isDebug) "ca-app-pub-3940256099942544/2247696110" else id)
            .forNativeAd { ad: NativeAd? ->
                if (ad != null) {
                    // Runs once per delivered ad when several are requested, so the list grows by
                    // one each time.
                    listNative.add(ad)
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    // A failure reports LOADED_ERROR only; ads already held in listNative stay.
                    adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Guards against a load callback that arrives with nothing in the list, which
                    // show would reject anyway.
                    if (listNative.isEmpty()) {
                        adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                    } else {
                        isLoaded = true
                        // When showing, onLoaded fires before show, so the listener hears of the
                        // load before onAdShowed. Otherwise the cache is set before onLoaded is
                        // called.
                        if (isAllowShow) {
                            adLoaderListener?.onLoaded()
                            show(request)
                        } else {
                            cacheListener?.adNet?.cache = this@AdmobNative
                            adLoaderListener?.onLoaded()
                        }
                    }
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }
            })
            .withNativeAdOptions(adOption)
            .build()
        // Only the shortfall is requested: maxAd 3 with one ad held asks loadAds for 2. Without a
        // NativeAdRequest, one ad is the target.
        val adsSize = (if (request is NativeAdRequest) request else null)?.maxAd ?: 1
        if (adsSize - listNative.size > 0) {
            val build = GoogleAdRequest.Builder().build()
            adLoader.loadAds(build, adsSize - listNative.size)
        } else {
            // Enough ads are already held, so no network request is made and the same
            // show-or-cache path as onAdLoaded runs immediately.
            if (isAllowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                cacheListener?.adNet?.cache = this@AdmobNative
                adLoaderListener?.onLoaded()
            }
        }
    }

    companion object {
        @JvmStatic
        fun addNativeView(
            context: Context,
            view: ViewGroup,
            nativeAd: NativeAd?,
            layoutResId: Int
        ): NativeAdView {
            // Inflating with a null parent leaves the root's layout_ attributes unapplied. The
            // cast throws if the layout root is not a NativeAdView.
            val adView = LayoutInflater.from(context).inflate(layoutResId, null) as NativeAdView
            // Removing existing children first means a shimmer or an earlier ad is replaced, not
            // stacked.
            view.removeAllViews()
            view.addView(adView)
            setNativeAdView(nativeAd, adView)
            return adView
        }

        /**
         * Binds one ad's assets into the inflated view. Any exception is printed and swallowed,
         * which can leave the view partly filled.
         */
        private fun setNativeAdView(nativeAd: NativeAd?, adView: NativeAdView?) { try {
            // Asset views are found by fixed ids, so each layout passed to addNativeView must use
            // these ids. A missing id yields null, and that asset is skipped below.
            adView?.mediaView = adView?.findViewById(R.id.ad_media)
            adView?.headlineView = adView?.findViewById(R.id.ad_headline)
            adView?.bodyView = adView?.findViewById(R.id.ad_body)
            adView?.callToActionView = adView?.findViewById(R.id.ad_call_to_action)
            adView?.iconView = adView?.findViewById(R.id.ad_icon)
            adView?.starRatingView = adView?.findViewById(R.id.ad_stars)
            if (nativeAd != null) {
                (adView?.headlineView as? TextView)?.text = nativeAd.headline
            }
            if (nativeAd != null && adView != null) {
                if (adView.visibility != View.VISIBLE) {
                    adView.visibility = View.VISIBLE
                }
                // For missing assets, the call-to-action, price, store, body and advertiser views
                // become INVISIBLE and keep their space. The icon becomes GONE and collapses.
                adView.callToActionView?.apply {
                    if (nativeAd.callToAction == null) {
                        visibility = View.INVISIBLE
                    } else {
                        visibility = View.VISIBLE
                        (this as? TextView)?.text = nativeAd.callToAction
                    }
                }
                adView.iconView?.apply {
                    if (nativeAd.icon == null) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        (this as? ImageView)?.setImageDrawable(nativeAd.icon!!.drawable)
                    }
                }
                // price, store and advertiser views are not assigned in this method, so these
                // blocks act only if they were set on the view beforehand.
                adView.priceView?.apply {
                    if (nativeAd.price == null) {
                        visibility = View.INVISIBLE
                    } else {
                        visibility = View.VISIBLE
                        (this as? TextView)?.text = nativeAd.price
                    }
                }
                adView.storeView?.apply {
                    if (nativeAd.store == null) {
                        visibility = View.INVISIBLE
                    } else {
                        visibility = View.VISIBLE
                        (this as? TextView)?.text = nativeAd.store
                    }
                }
                adView.bodyView?.apply {
                    if (nativeAd.body == null) {
                        visibility = View.INVISIBLE
                    } else {
                        visibility = View.VISIBLE
                        (this as? TextView)?.text = nativeAd.body
                    }
                }
                adView.advertiserView?.apply {
                    if (nativeAd.advertiser == null) {
                        visibility = View.INVISIBLE
                    } else {
                        visibility = View.VISIBLE
                        (this as? TextView)?.text = nativeAd.advertiser
                    }
                }
                // The ad is assigned last, after all asset views are registered, which is the
                // order the SDK needs to track clicks and impressions on those views.
                adView.nativeAd = nativeAd
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } }
    }
}
