/*
 * Adapts a mediation ad service to the loader interface from AdLoaderBase, covering interstitial,
 * splash and native ads, while banner requests fail at once. Interstitial and splash requests pass
 * straight through, turning service callbacks into the caller's callbacks. Native ads use a single
 * cached ad: loadNativeAd2 queues callers in pendingCallbacks, and the loading flag lets only one
 * request run at a time. A successful load stores nativeAd and loadTimestamp, and showAd renders
 * that ad and then clears both. Callers are expected to load a native ad before calling showAd,
 * which does nothing when no ad is cached.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAd
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdShowCallback
import com.ss.union.game.sdk.ad.LGAdManager
import com.ss.union.game.sdk.ad.LGOptAdManager
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseConfigAdDTO.ExpectedImageSize
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestInterstitialFull
import com.ss.union.game.sdk.ad.opt.service.LGOptInterstitialFullAdService

class MediationAdLoader2(val context: Context) : AdLoaderBase() {

    /**
     * The one cached native ad; showAd and the dislike close handler set it back to null.
     */
    var nativeAd: LGMediationAdNativeAd? = null

    /**
     * True while a native request is out; later loadNativeAd2 calls only queue their callback
     * until it finishes.
     */
    var loading: Boolean = false

    /**
     * Time in epoch milliseconds of the last successful native load; 0 marks the cache as stale,
     * since isCacheValid then measures the age from the epoch.
     */
    private var loadTimestamp: Long = 0L

    // Callbacks waiting for the native ad that is currently loading
    private val pendingCallbacks = mutableListOf<AdResultCallback>()

    /**
     * The interstitial is requested and shown in one call, so load success is reported only once
     * the ad is actually on screen, followed straight away by onAdShow.
     */
    override fun loadScreenAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        callback: IScreenAdCallback?
    ) {
        val optMediationInterstitialFullAdRequest =
            LGOptMediationAdRequestInterstitialFull(context, rit)
        LGOptAdManager.getOptInterstitialFullAdService().showInterstitialFullAd(
            optMediationInterstitialFullAdRequest,
            object : LGOptInterstitialFullAdService.OptMediationInterstitialFullAdListener {
                override fun onInterstitialFullShow(adId: String?) {
                    callback?.onLoadSuccess()
                    callback?.onAdShow()
                }

                override fun onInterstitialFullClick() {

                }

                override fun onInterstitialFullSkip() {

                }

                override fun onInterstitialFullClosed() {
                    callback?.onAdClose()
                }

                // A null message becomes an empty string because the callback takes a non-null
                // String.
                override fun onInterstitialFullShowFail(code: Int, message: String?) {
                    callback?.onFail(code, message ?: "")
                }
            }
        )
    }

    override fun loadBannerAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        callback: IBannerAdCallback?
    ) {
        // Banner ads are not supported by this loader
        callback?.onLoadFail(90045, "not support")
    }

    /**
     * Passes the caller's size and timeout into the splash request; the Long timeout is narrowed
     * with toInt, and the loaded ad is wrapped so callers see only ISplashAd.
     */
    override fun loadSplashAd2(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        timeout: Long,
        adWidth: Int,
        adHeight: Int,
        callback: ISplashAdLoadCallback
    ) {
        val mediationAdBaseConfigAdDTO = LGMediationAdSplashAdDTO()
        mediationAdBaseConfigAdDTO.context = context
        mediationAdBaseConfigAdDTO.codeID = rit
        mediationAdBaseConfigAdDTO.expectedImageSize = ExpectedImageSize(adWidth, adHeight)
        mediationAdBaseConfigAdDTO.isPopDownLoadWindow = true
        mediationAdBaseConfigAdDTO.preLoad = true
        mediationAdBaseConfigAdDTO.splashButtonType = 1
        mediationAdBaseConfigAdDTO.timeOut = timeout.toInt()
        val mediationAdService = LGAdManager.getMediationAdService()
        mediationAdService.loadSplashAd(
            context,
            mediationAdBaseConfigAdDTO,
            object : LGMediationAdService.MediationSplashAdListener {
                override fun onSplashAdLoad(ad: LGMediationAdSplashAd) {
                    callback.onLoadSuccess(SplashAdWrapper(ad))
                }

                // The service's message is dropped; only the code goes to the caller.
                override fun onError(code: Int, message: String?) {
                    callback.onLoadFail(code)
                }

                override fun onTimeout() {
                    callback.onTimeout()
                }

            }
        )
    }

    /**
     * A caller is answered at once from a fresh cached ad, answered later when a running request
     * finishes, or answered when the new request started here completes. In each case the pending
     * list is cleared after notifying.
     */
    override fun loadNativeAd2(
        rit: String,
        adWidth: Int,
        adHeight: Int,
        userData: Map<String, String>,
        preload: Boolean,
        adListener: AdResultCallback?,
        context: Activity?
    ) {
        adListener?.let {
            pendingCallbacks.add(it)
        }
        // A cache hit tells every waiting caller onStateChanged(true); a fresh load below reports
        // false instead.
        if (nativeAd != null && isCacheValid()) {
            pendingCallbacks.forEach {
                Log.d(TAG, "preLoadNativeExpressAd: hit cache success")
                it.onStateChanged(true)
            }
            pendingCallbacks.clear()
            return
        }
        // Duplicate requests while loading are merged: the callback was already queued above, so
        // it will be told when the running request ends.
        if (loading) {
            Log.d(TAG, "preLoadNativeExpressAd: isLoading NativeAd")
            return
        }
        // Zeroing the timestamp makes the current ad count as stale until the new load succeeds.
        loadTimestamp = 0

        val mediationAdBaseConfigAdDTO = LGMediationAdNativeAdDTO()
        mediationAdBaseConfigAdDTO.codeID = rit
        // Only one ad is asked for; the height of 0 passes only the width as the expected image
        // size.
        mediationAdBaseConfigAdDTO.adCount = 1
        mediationAdBaseConfigAdDTO.context = context
        mediationAdBaseConfigAdDTO.expectedImageSize = ExpectedImageSize(adWidth, 0)
        LGAdManager.getMediationAdService().loadNativeAd(
            context, mediationAdBaseConfigAdDTO,
            object : LGMediationAdService.MediationNativeAdListener {
                override fun onNativeAdLoad(list: List<LGMediationAdNativeAd>) {
                    Log.e(TAG, "load native success，size = ${list.size}")
                    // An empty list counts as failure: every waiter gets code -1, and the
                    // previously cached ad, if any, is left in place.
                    if (list.isNotEmpty()) {
                        loadTimestamp = System.currentTimeMillis()
                        nativeAd = list.first()
                        Log.d(TAG, "onNativeAdLoad: hit cache false")
                        pendingCallbacks.forEach {
                            Log.d(TAG, "preLoadNativeExpressAd: hit cache success")
                            it.onStateChanged(false)
                        }
                    } else {
                        pendingCallbacks.forEach {
                            Log.d(TAG, "preLoadNativeExpressAd: hit cache success")
                            it.onError(-1, "Load ad return empty data.")
                        }
                    }
                    // Clearing the list and the flag on both the success and error paths lets the
                    // next loadNativeAd2 call start a new request.
                    pendingCallbacks.clear()
                    loading = false
                }

                override fun onError(code: Int, message: String) {
                    Log.e(TAG, "load native error code: $code message: $message")
                    pendingCallbacks.forEach {
                        Log.d(TAG, "preLoadNativeExpressAd: hit cache success")
                        it.onError(code, message)
                    }
                    pendingCallbacks.clear()
                    loading = false
                }
            }
        )
        loading = true
    }

    /**
     * The cached ad is handed over for rendering and then forgotten, so each loaded native ad is
     * shown at most once; the next show needs a new load.
     */
    override fun showAd(activity: Activity, callback: AdInteractionCallback?) {
        nativeAd?.let {
            bindNativeCallbacks(activity, it, callback)
            it.render()
        }
        loadTimestamp = 0
        nativeAd = null
    }

    /**
     * Example: an ad loaded 30 minutes ago gives expire = 1,800,000 ms, which is under 3,600,000,
     * so it is valid; after 61 minutes it is not.
     */
    private fun isCacheValid(): Boolean {
        val expire = System.currentTimeMillis() - loadTimestamp
        Log.d("MediationAdLoader", "check valid, expire after${expire}ms")
        return (expire) < NATIVE_AD_CACHE_TIME
    }

    /**
     * Connects the ad's render, show, click and dislike events to the caller's
     * AdInteractionCallback; it must run before render so the render result reaches this listener.
     */
    private fun bindNativeCallbacks(
        activity: Activity,
        ad: LGMediationAdNativeAd,
        callback: AdInteractionCallback?
    ) {
        ad.setNativeCallback(object : LGMediationAdNativeAd.NativeCallback {
            override fun onAdShow() {
                Log.d(TAG, "onAdShow")
                callback?.onShow()
            }

            override fun onAdClicked() {
                Log.d(TAG, "onAdClicked")
                callback?.onClick()
            }

            override fun onRenderSuccess(width: Float, height: Float) {
                // A new container is made for each render; the rendered size width x height is handed to
                // the callback with it.
                val frameLayout = FrameLayout(activity)
                ad.showNativeAd(frameLayout)
                callback?.onTouch(frameLayout, width, height)
                Log.d(TAG, "onRenderSuccess")
            }

            override fun onRenderFail(view: View?, message: String?, code: Int) {
                callback?.onError(code, "Ad view render failed. ${message ?: ""}")
                Log.e(TAG, "onRenderFail: $code ${message ?: ""}")
            }
        })
        ad.setDislikeCallback(
            activity,
            object : LGMediationAdNativeAd.DislikeCallback {
                // Closing through the dislike dialog destroys whatever ad the nativeAd field holds
                // at that moment and clears it before telling the caller.
                override fun onClose(position: Int, reason: String?) {
                    Log.e(TAG, "onClose 位置：$position" + "关闭原因： " + reason)
                    nativeAd?.destroy()
                    nativeAd = null
                    callback?.onClose()
                }
            }
        )
    }

    /**
     * Wraps a loaded splash ad as ISplashAd, turning its interaction events into
     * ISplashAdShowCallback calls.
     */
    class SplashAdWrapper(private val ad: LGMediationAdSplashAd) : ISplashAd {
        override fun destroy() {
            ad.destroy()
        }

        /**
         * Each call installs a new listener whose clicked and skipped flags start false, so close
         * reasons are tracked per listener.
         */
        override fun setListener(callback: ISplashAdShowCallback) {
            ad.setInteractionCallback(object : LGMediationAdSplashAd.InteractionCallback {

                // Flags remembered until dismissal, because the close reason is known only when
                // the ad goes away.
                private var clicked = false
                private var skipped = false

                override fun onAdShow() {
                    callback.onShow()
                }

                // A failure to show is reported as a close with type OTHERS, not as an error.
                override fun onAdShowFail(code: Int, message: String?) {
                    callback.onClose(ISplashAdShowCallback.CloseType.OTHERS)
                }

                override fun onAdClicked() {
                    callback.onClick()
                    clicked = true
                }

                override fun onAdSkip() {
                    skipped = true
                }

                // Skip takes priority over click: an ad that was clicked and then skipped closes
                // as SKIP, while one that was only clicked closes as JUMP, and one with neither
                // closes as OVER.
                override fun onAdDismiss() {
                    if (skipped) {
                        callback.onClose(ISplashAdShowCallback.CloseType.SKIP)
                    } else if (clicked) {
                        callback.onClose(ISplashAdShowCallback.CloseType.JUMP)
                    } else {
                        callback.onClose(ISplashAdShowCallback.CloseType.OVER)
                    }

                }
            })
        }

        /**
         * Call setListener first, or show and close events from this display are not forwarded.
         */
        override fun show(activity: Activity) {
            ad.showSplashAd(activity)
        }
    }

    companion object {
        private const val TAG = "MediationAdLoader"

        // A loaded native ad is reused for one hour
        private const val NATIVE_AD_CACHE_TIME = 3600000L
    }
}
