/*
 * Loads and shows ads through TTAdSdk in four formats: full-screen video, banner, feed and splash.
 * Each load builds an AdSlot from the rit (and, for most formats, the serialized user data), hands
 * it to a TTAdNative, and passes a listener from this package that turns SDK events into host
 * callbacks. Only feed ads are kept in state: loadNativeAd2 caches one express TTFeedAd in feedAd,
 * and showAd binds, renders and clears it, so each show needs a successful load before it. Splash
 * ads reach the caller wrapped in SplashAdWrapper, which adds and removes the ad view itself.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import android.content.Context
import android.support.annotation.Keep
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAd
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdShowCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.ui.UIUtils
import com.alralin.nounsdk.proguard.ui.view.ActivityViewHelper
import java.lang.ref.WeakReference

class MediationAdLoader(val context: Context) : AdLoaderBase() {

    /**
     * Holds at most one loaded express feed ad between loadNativeAd2 and showAd. Null means
     * nothing is cached, so the next loadNativeAd2 sends a new request.
     */
    private var feedAd: TTFeedAd? = null
    /**
     * Built from the constructor context. loadScreenAd and loadBannerAd replace it with an
     * instance built from their activity, and loadNativeAd2 uses whichever instance was set last.
     */
    private var ttAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(context)

    companion object {
        // Sets only the code id and the accepted image size on the splash slot.
        private fun buildSplashSlot(
            activity: Activity,
            rit: String,
            userData: Map<String, String>,
            timeout: Long,
            width: Int,
            height: Int,
        ): AdSlot {
            // 宽高单位为px
            return AdSlot.Builder()
                .setCodeId(rit)
                .setImageAcceptedSize(width, height)
                .build()
        }

        // Static entry point that lets BannerNativeExpressAdListener reach the private bindDislike
        // of a given loader instance.
        @JvmStatic
        fun bindBannerDislike(
            adLoader: MediationAdLoader,
            ad: TTNativeExpressAd,
            activity: Activity,
            callback: IBannerAdCallback?,
        ) {
            adLoader.bindDislike(ad, activity, callback)
        }

        // Static setter that the anonymous feed listener in loadNativeAd2 uses to replace the
        // cached feed ad, including clearing it with null.
        @JvmStatic
        fun setFeedAd(adLoader: MediationAdLoader, ad: TTFeedAd?) {
            adLoader.feedAd = ad
        }
    }

    override fun loadScreenAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        callback: IScreenAdCallback?,
    ) {

        // Replaces the shared instance with one built from this activity; later feed loads reuse
        // it.
        ttAdNative = TTAdSdk.getAdManager().createAdNative(context)

        Logger.d("MediationAdLoader", "loadInteractionAd start$rit")

        val slot = AdSlot.Builder()
            .setCodeId(rit)
            .setSupportDeepLink(true)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserData(serializeExtra(userData))
            .build()

        // The listener shows the ad as soon as it loads, so this format has no separate show step.
        ttAdNative.loadFullScreenVideoAd(slot, FullScreenVideoAdListener(callback, context))
    }

    /**
     * banner宽度取屏幕宽度,高度为宽度的0.15倍
     */
    override fun loadBannerAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        callback: IBannerAdCallback?,
    ) {
        ttAdNative = TTAdSdk.getAdManager().createAdNative(context)

        Logger.d("MediationAdLoader", "loadBannerAd start$rit")

        // For a screen that is 360 dp wide, the slot asks for 360 by 54 dp.
        val widthDp = UIUtils.px2dp(UIUtils.getScreenWidth(context))
        val heightDp = widthDp * 0.15f

        val slot = AdSlot.Builder()
            .setCodeId(rit)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(widthDp, heightDp)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserData(serializeExtra(userData))
            .build()

        // Passing this loader lets the listener attach the dislike callback through
        // bindBannerDislike.
        ttAdNative.loadBannerExpressAd(
            slot,
            BannerNativeExpressAdListener(callback, this, context)
        )
    }

    private fun bindDislike(
        ad: TTNativeExpressAd,
        activity: Activity,
        callback: IBannerAdCallback?,
    ) {
        ad.setDislikeCallback(activity, BannerDislikeCallback(callback))
    }

    override fun loadNativeAd2(
        rit: String,
        width: Int,
        height: Int,
        userData: Map<String, String>,
        preload: Boolean,
        callback: AdResultCallback?,
        activity: Activity?,
    ) {

        // A cached ad skips the request. onStateChanged(true) reports a cache hit, while
        // onStateChanged(false) after a fresh load reports a miss.
        val mediationAd = feedAd
        if (mediationAd == null) {
            Logger.d(
                "MediationAdLoader",
                "preLoadNativeExpressAd hitCache false, try to load new NativeExpressAd"
            )
            // The width is the px2dp value of width minus 10 (for example, 360 becomes 350) and
            // the height is 0. preload selects PRELOAD instead of LOAD.
            val slot = AdSlot.Builder()
                .setCodeId(rit)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setUserData(serializeExtra(userData))
                .setExpressViewAcceptedSize(UIUtils.px2dp(width) - 10, 0f)
                .setAdLoadType(if (preload) TTAdLoadType.PRELOAD else TTAdLoadType.LOAD)
                .build()

            ttAdNative.loadFeedAd(slot, object : TTAdNative.FeedAdListener {
                @Keep
                override fun onError(code: Int, msg: String?) {
                    // Clears any cached ad on failure so that the next call tries the load again.
                    setFeedAd(this@MediationAdLoader, null)
                    callback?.onError(code, msg)
                    Logger.e("MediationAdLoader", "loadNativeExpressAd onError $code $msg")
                }

                override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                    // The cache is cleared first, so it holds the new ad only when the first
                    // returned ad is an express ad. A missing or non-express ad leaves it null and
                    // is reported as error -1.
                    setFeedAd(this@MediationAdLoader, null)
                    val ttFeedAd = ads?.firstOrNull()
                    val oneFeedAd = ttFeedAd?.let {
                        if (it.mediationManager.isExpress) it else null
                    }
                    if (oneFeedAd != null) {
                        setFeedAd(this@MediationAdLoader, oneFeedAd)
                        callback?.onStateChanged(false)
                        Logger.i("MediationAdLoader", "loadNativeExpressAd onNativeExpressAdLoad success")
                    } else {
                        callback?.onError(-1, "Load ad return empty data.")
                        Logger.e("MediationAdLoader", "loadNativeExpressAd onNativeExpressAdLoad data empty")
                    }
                }
            })
        } else {
            callback?.onStateChanged(true)
            Logger.d("MediationAdLoader", "preLoadNativeExpressAd already hitCache true")
        }
    }

    /**
     * Works once per load. The listeners are bound before render so that render results reach the
     * callback. The cache is cleared even when it was empty, and in that case the callback hears
     * nothing.
     */
    override fun showAd(activity: Activity, callback: AdInteractionCallback?) {
        val ad = feedAd
        if (ad != null) {
            bindFeedAd(activity, ad, callback)
            ad.render()
        }

        feedAd = null
    }

    private fun bindFeedAd(activity: Activity, ad: TTFeedAd, callback: AdInteractionCallback?) {
        ad.setDislikeCallback(activity, FeedDislikeCallback(callback))
        ad.setExpressRenderListener(FeedRenderListener(ad, callback))
    }

    override fun loadSplashAd2(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        timeout: Long,
        width: Int,
        height: Int,
        callback: ISplashAdLoadCallback,
    ) {
        // A local TTAdNative built from this activity is used, so the shared ttAdNative stays
        // unchanged; the timeout is passed to the SDK as an Int.
        val slot = buildSplashSlot(context, rit, userData, timeout, width, height)
        val ttan: TTAdNative = TTAdSdk.getAdManager()
            .createAdNative(context)
        ttan.loadSplashAd(slot, SplashLoadListener(callback), timeout.toInt())
    }

    /**
     * Given to the host through ISplashAdLoadCallback.onLoadSuccess. setListener must be called
     * before show for a failure to add the view to be reported, and destroy undoes what show
     * added.
     */
    class SplashAdWrapper(private val splashAd: CSJSplashAd) : ISplashAd {
        /**
         * Weak references let destroy find the activity and the container without keeping them
         * alive after the activity goes away.
         */
        private var activityRef: WeakReference<Activity>? = null
        private var viewRef: WeakReference<View>? = null
        private var closeCallback: ISplashAdShowCallback? = null
        override fun show(activity: Activity) {
            Logger.d("MediationAdLoader", "splash ad call show")
            activityRef = WeakReference(activity)
            // The splash view is placed inside a full-size FrameLayout, so one container can be
            // added to the activity and later removed from it.
            val container = FrameLayout(activity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                addView(splashAd.splashView)
            }
            viewRef = WeakReference(container)
            // If adding fails, the close callback receives CloseType.OTHERS, provided it has
            // already been set.
            val add = ActivityViewHelper.addView(activity, container)
            if (!add) {
                Logger.d("MediationAdLoader", "splash ad add view fail")
                closeCallback?.apply {
                    onClose(ISplashAdShowCallback.CloseType.OTHERS)
                }
            }

        }

        override fun destroy() {
            Logger.d("MediationAdLoader", "splash ad call destroy")
            // The view is removed only when both the activity and the container can still be
            // reached. The mediation manager is destroyed whenever the ad has one.
            val activity = activityRef?.get()
            if (activity != null) {
                val view = viewRef?.get()
                if (view != null) {
                    ActivityViewHelper.removeView(activity, view)
                }
            }
            splashAd.mediationManager?.destroy()
        }

        override fun setListener(callback: ISplashAdShowCallback) {
            Logger.d("MediationAdLoader", "splash ad call setListener")
            closeCallback = callback
            // Each call creates a new adapter, so the closed flag starts again for every listener
            // set.
            splashAd.setSplashAdListener(SplashAdListenerAdapter(closeCallback!!))
        }

        class SplashAdListenerAdapter(private val callback: ISplashAdShowCallback) :
            CSJSplashAd.SplashAdListener {

            /**
             * Ensures onClose reaches the callback at most once, even if the SDK reports a close
             * more than once.
             */
            private var closed = false

            override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
                Logger.d("MediationAdLoader", "onSplashAdShow")
                callback.onShow()
            }

            override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
                Logger.d("MediationAdLoader", "onSplashAdClick")
                callback.onClick()
            }

            override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, i: Int) {
                Logger.d("MediationAdLoader", "onSplashAdClose $i")
                if (closed) return
                closed = true
                // For example, a close with code 4 gives OVER, and code 0 falls through to OTHERS.
                when (i) {
                    1 -> {
                        callback.onClose(ISplashAdShowCallback.CloseType.SKIP)
                    }
                    3 -> {
                        callback.onClose(ISplashAdShowCallback.CloseType.JUMP)
                    }
                    2, 4 -> {
                        callback.onClose(ISplashAdShowCallback.CloseType.OVER)
                    }
                    else -> {
                        callback.onClose(ISplashAdShowCallback.CloseType.OTHERS)
                    }
                }
            }

        }

    }
}
