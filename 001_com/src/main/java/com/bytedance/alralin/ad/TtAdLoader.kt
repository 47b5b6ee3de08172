/*
 * Loads ads through a TTAdNative made from the constructor context and relays SDK events to the
 * caller's callbacks. Full-screen videos are shown as soon as they load, but only if the host
 * activity is still alive. Banners are requested at a width from ScreenUtils and a height of 0.15
 * times that width, then rendered, and their render and dislike events are passed on. Express ads
 * take two calls in order: loadNativeAd2 fills the single cache field mCacheExpressItem, and
 * showAd binds listeners to that ad, renders it and clears the cache. Every listener calls its
 * nullable callback with ?., so a null callback only silences reporting.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import android.content.Context
import android.support.annotation.Keep
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.screen.ScreenUtils
import android.view.View

/**
 * Each instance has its own TTAdNative and its own express-ad cache, so an ad cached by one
 * instance cannot be shown by another.
 */
class TtAdLoader(val context: Context) : AdLoaderBase() {

    companion object {
        private const val TAG = "OpenRedRewardAd"
    }

    /**
     * Built once from the constructor context, not from the activity passed to each load method.
     */
    private val adNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(context)

    /**
     * Only starts the request. Failure, success and show events come later through
     * FullScreenLoadListener, which also shows the ad.
     */
    override fun loadScreenAd(context: Activity, rit: String, userData: Map<String, String>, callBack: IScreenAdCallback?) {
        Logger.d(TAG, "loadInteractionAd start$rit")

        // userData goes into the slot through serializeExtra, and the load type is LOAD, unlike
        // the PRELOAD used by loadNativeAd2.
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(rit)
            .setSupportDeepLink(true)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserData(serializeExtra(userData))
            .build()

        adNative.loadFullScreenVideoAd(adSlot, FullScreenLoadListener(callBack, context))
    }

    /**
     * Keeps the activity so the loaded ad can be shown on it without a further call from the
     * caller.
     */
    private class FullScreenLoadListener(private val callBack: IScreenAdCallback?, private val activity: Activity) : TTAdNative.FullScreenVideoAdListener {
        override fun onError(code: Int, msg: String?) {
            // A null message is replaced by an empty string before it reaches the callback.
            callBack?.onFail(code, msg ?: "")
            Logger.e(TAG, "loadScreenAd load onError$code $msg")
        }

        override fun onFullScreenVideoAdLoad(fullScreenVideoAd: TTFullScreenVideoAd?) {
            Logger.d(TAG, "loadScreenAd onFullScreenVideoAdLoad")
            // The interaction listener is attached before the activity check, so it is set even
            // when the ad is then not shown.
            fullScreenVideoAd?.setFullScreenVideoAdInteractionListener(FullScreenInteractionListener(callBack))
            // If the activity is finishing or destroyed, the ad is not shown: the caller gets
            // onFail with code 82003, and onLoadSuccess is not called.
            if (activity.isDestroyed || activity.isFinishing) {
                callBack?.onFail(82003, "host activity destroyed")
                Logger.e(TAG, "host activity destroyed")
            } else {
                fullScreenVideoAd?.showFullScreenVideoAd(activity)
                // Reported right after the show request is made.
                callBack?.onLoadSuccess()
            }
        }

        /**
         * The no-argument cache event is ignored; only the overload that receives the ad logs.
         */
        override fun onFullScreenVideoCached() {}

        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
            Logger.d(TAG, "loadScreenAd onFullScreenVideoCached")
        }

        /**
         * Only show and close reach the callback; bar clicks, completion and skips are dropped.
         */
        private class FullScreenInteractionListener(private val callBack: IScreenAdCallback?) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                callBack?.onAdShow()
            }

            override fun onAdVideoBarClick() {}

            override fun onAdClose() {
                callBack?.onAdClose()
            }

            override fun onVideoComplete() {}

            override fun onSkippedVideo() {}
        }
    }

    override fun loadBannerAd(context: Activity, rit: String, userData: Map<String, String>, callBack: IBannerAdCallback?) {
        Logger.d(TAG, "loadBannerAd start$rit")

        // Height is 15% of the ad width: for a width of 360, the slot asks for 360 by 54.
        val ratio: Float = 0.15f
        val width = ScreenUtils.getRootAdWidth(ScreenUtils.getScreenWidth(context))
        val expectWidth = width
        val expectHeight = ratio * width

        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(rit)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(expectWidth, expectHeight)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserData(serializeExtra(userData))
            .build()
        // The loader itself is passed so that the listener can reach the private
        // bindDislikeCallback.
        adNative.loadBannerExpressAd(adSlot, BannerLoadListener(callBack, this, context))
    }

    private class BannerLoadListener(private val callBack: IBannerAdCallback?, private val ttLuckyAdLoader: TtAdLoader, private val activity: Activity) : TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, msg: String?) {
            Logger.e(TAG, "loadBannerExpressAd onError$code $msg")
            callBack?.onLoadFail(code, msg ?: "")
        }

        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
            Logger.d(TAG, "loadBannerExpressAd onNativeExpressAdLoad")
            // Only the first ad is used, since one is requested. A null or empty list is reported
            // as load failure -1.
            if (!ads.isNullOrEmpty()) {
                val ttNativeExpressAd = ads[0]
                // 30 * 1000, that is 30000, is passed as the slide interval.
                ttNativeExpressAd.setSlideIntervalTime(30 * 1000)
                ttNativeExpressAd.setExpressInteractionListener(BannerInteractionListener(callBack))
                ttLuckyAdLoader.bindDislikeCallback(ttNativeExpressAd, activity, callBack)
                // Success is not reported here. It arrives only after rendering, when
                // BannerInteractionListener hands the view to the caller.
                ttNativeExpressAd.render()
            } else {
                callBack?.onLoadFail(-1, "Load ad return empty data.")
            }
        }

        private class BannerInteractionListener(private val callBack: IBannerAdCallback?) : TTNativeExpressAd.AdInteractionListener {
            override fun onAdDismiss() {}

            override fun onAdClicked(view: View?, type: Int) {}

            override fun onAdShow(view: View?, type: Int) {}

            override fun onRenderFail(adView: View?, msg: String, code: Int) {
                callBack?.onRenderFail(code)
            }

            override fun onRenderSuccess(adView: View?, width: Float, height: Float) {
                // A render success with a null view reaches the caller as neither success nor
                // failure.
                if (adView != null) {
                    Logger.d(TAG, "loadBannerExpressAd onRenderSuccess")
                    callBack?.onRenderSuccess(adView)
                }
            }
        }
    }

    private fun bindDislikeCallback(ttNativeExpressAd: TTNativeExpressAd, activity: Activity, callBack: IBannerAdCallback?) {
        ttNativeExpressAd.setDislikeCallback(activity, BannerDislikeCallback(callBack))
    }

    private class BannerDislikeCallback(private val callBack: IBannerAdCallback?) : TTAdDislike.DislikeInteractionCallback {
        override fun onShow() {}

        /**
         * Every dislike choice is reported the same way; position, value and enforce are not
         * passed on.
         */
        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            callBack?.onDislikeSelect()
        }

        override fun onCancel() {}
    }

    // Preloaded express ad, rendered later by showAd
    private var mCacheExpressItem: TTNativeExpressAd? = null

    override fun loadNativeAd2(rit: String, width: Int, height: Int, userData: Map<String, String>, forcePreLoad: Boolean, callBack: AdResultCallback?, activity: Activity?) {
        // A cached ad makes the call report onStateChanged(true) without a new request. Otherwise
        // the fresh load ends in onStateChanged(false) or onError.
        if (mCacheExpressItem == null) {
            Logger.d(TAG, "preLoadNativeExpressAd hitCache false, try to load new NativeExpressAd")
            // Of the size arguments, only width shapes the slot: it goes through
            // ScreenUtils.getRootAdWidth, minus 10, with a height of 0f.
            val adSlot = AdSlot.Builder()
                .setCodeId(rit)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setUserData(serializeExtra(userData))
                .setExpressViewAcceptedSize(ScreenUtils.getRootAdWidth(width) - 10, 0f)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build()
            // The cache field is set inside this listener, when the SDK delivers the ad, not in
            // this method itself.
            adNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                @Keep
                override fun onError(errorCode: Int, errorMsg: String?) {
                    callBack?.onError(errorCode, errorMsg)
                    Logger.e(TAG, "loadNativeExpressAd onError $errorCode $errorMsg")
                }

                @Keep
                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    if (!ads.isNullOrEmpty()) {
                        val ad = ads.first()
                        // Held until showAd uses it up, so calls before then take the hit branch.
                        mCacheExpressItem = ad
                        callBack?.onStateChanged(false)
                        Logger.i(TAG, "loadNativeExpressAd onNativeExpressAdLoad success")
                    } else {
                        callBack?.onError(-1, "Load ad return empty data.")
                        Logger.e(TAG, "loadNativeExpressAd onNativeExpressAdLoad data empty")
                    }

                }
            })
        } else {
            callBack?.onStateChanged(true)
            Logger.d(TAG, "preLoadNativeExpressAd already hitCache true")
        }
    }

    /**
     * Does nothing, with no callback, when no ad has been cached. The shown ad is used up, so the
     * next loadNativeAd2 requests a new one.
     */
    override fun showAd(activity: Activity, callBack: AdInteractionCallback?) {
        mCacheExpressItem?.apply {
            bindExpressListeners(activity, this, callBack)
            render()
        }
        mCacheExpressItem = null
    }

    /**
     * Maps a dislike selection to onClose, and click, show, render failure and render success to
     * onClick, onShow, onError and onTouch.
     */
    private fun bindExpressListeners(activity: Activity, expressAd: TTNativeExpressAd, callBack: AdInteractionCallback?) {
        expressAd.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            @Keep
            override fun onShow() {

            }

            @Keep
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                callBack?.onClose()
            }

            @Keep
            override fun onCancel() {

            }
        })
        expressAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            @Keep
            override fun onAdClicked(view: View?, type: Int) {
                callBack?.onClick()
            }

            @Keep
            override fun onAdShow(view: View?, type: Int) {
                callBack?.onShow()
            }

            @Keep
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                // The SDK message is added after a fixed prefix, and a null message becomes empty.
                callBack?.onError(code, "Ad view render failed. ${msg ?: ""}")
                Logger.e(TAG, "onRenderFail $code ${msg ?: ""}")
            }

            @Keep
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // A view goes to onTouch along with its rendered size; a null view is reported as
                // error -2 instead.
                view?.apply {
                    callBack?.onTouch(this, width, height)
                    Logger.i(TAG, "onRenderSuccess")
                } ?: kotlin.run {
                    callBack?.onError(-2, "Ad view is null on render success.")
                }
            }
        })
    }
}
