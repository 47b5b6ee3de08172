/*
 * Loads a Pangle app-open ad with a 3000 ms timeout and shows it on an Activity. loadAndShow
 * requests a new ad only when isReady() is false; on success it stores the ad, marks it loaded and
 * then either shows it or puts this instance in the network cache. show attaches an interaction
 * listener before calling the SDK's show. On impression it marks the ad consumed, can start
 * loading the next ad without showing it, and clears the cache.
 */
package io.weldero.mobile.ads.pangle

import android.app.Activity

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseOpenAd
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.LogUtils

class PangleOpen(id: String, timeLoad: Long) : BaseOpenAd(id, timeLoad) {
    @JvmField
    var pagAppOpenAd: PAGAppOpenAd? = null
    /**
     * Needs isReady(), this instance's isAllowShow flag and an Activity context; if any one is
     * missing, SHOW_ERROR is reported.
     */
    override fun show(request: AdRequest) {
        val context = request.context
        val appOpenAdListener = request.adShowedListener
        if (isReady() && isAllowShow && context is Activity) {
            // A load started from onAdShowed can replace pagAppOpenAd before the user dismisses
            // the ad; comparing identities on dismissal keeps that newer ad instead of nulling it.
            val shownAd = pagAppOpenAd
            pagAppOpenAd?.setAdInteractionListener(object :
                PAGAppOpenAdInteractionListener {
                override fun onAdClicked() {
                }

                override fun onAdDismissed() {
                    if (pagAppOpenAd === shownAd) pagAppOpenAd = null
                }

                override fun onAdShowed() {
                    appOpenAdListener?.onAdShowed()
                    // Cleared on impression so the same ad is not shown twice.
                    isLoaded = false
                    // The preload uses a fresh request built only from the context, so the
                    // original request's listeners hear nothing about it.
                    if (request.isAllowLoadNext) {
                        loadAndShow(
                            false, AdRequest(
                                AdRequest.Builder(context)
                            )
                        )
                    }
                    cacheListener?.getAdNet()?.setCache(null)
                }

            }) ?: appOpenAdListener?.onError(ErrorCode.SHOW_ERROR)
            pagAppOpenAd?.show(context)
        } else {
            appOpenAdListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val adLoaderListener = request.adLoaderListener
        // The stale ad is dropped before the new request, so show cannot run an old ad while the
        // load is in progress.
        if (!isReady()) {
            pagAppOpenAd = null
            PAGAppOpenAd.loadAd(
                // Debug builds load a test placement instead of the configured one
                if (LogUtils.isDebug) "YOUR_OPEN_TEST_PLACEMENT_ID" else id, PAGAppOpenRequest().apply {
                    this.setTimeout(3000)
                }, object : PAGAppOpenAdLoadListener {
                    override fun onError(code: Int, message: String) {
                        pagAppOpenAd = null
                        isLoaded = false
                        cacheListener?.getAdNet()?.setCache(null)
                        adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                    }

                    override fun onAdLoaded(appOpenAd: PAGAppOpenAd) {
                        this@PangleOpen.pagAppOpenAd = appOpenAd
                        isLoaded = true
                        loadTime = System.currentTimeMillis()
                        if (isAllowShow) {
                            adLoaderListener?.onLoaded()
                            show(request)
                        } else {
                            cacheListener?.getAdNet()?.setCache(this@PangleOpen)
                            adLoaderListener?.onLoaded()
                        }
                    }

                })
        } else {
            // Unlike the load path, an ad that is already ready and not shown is not put into the
            // cache here; onLoaded is still reported.
            if (isAllowShow) {
                adLoaderListener?.onLoaded()
                show(request)
            } else {
                adLoaderListener?.onLoaded()
            }
        }
    }
}
