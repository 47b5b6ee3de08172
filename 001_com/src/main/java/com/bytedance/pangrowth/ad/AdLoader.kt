/*
 * Loads full-screen video ads and banner express ads through one native loader, and relays the
 * results to the caller's screen and banner callbacks. Each load builds a VfSlot from the code id
 * and the serialized user data, then passes it to the loader with a private listener object. The
 * full-screen listener shows the ad as soon as it loads, unless the activity is finishing or
 * destroyed. The banner listener takes the first ad returned, attaches the interaction and dislike
 * callbacks, and renders it. Every callback is nullable, so each report is skipped when the caller
 * passes none.
 */
package com.bytedance.pangrowth.ad

import android.app.Activity
import android.content.Context
import android.view.View
import com.bykv.vk.openvk.TTAdLoadType
import com.bykv.vk.openvk.TTFullVideoObject
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfDislike
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfSdk
import com.bykv.vk.openvk.VfSlot
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.ui.UIUtils
import com.bytedance.alralin.ad.AdInteractionCallback
import com.bytedance.alralin.ad.AdLoaderBase
import com.bytedance.alralin.ad.AdResultCallback

class AdLoader(val context: Context) : AdLoaderBase() {

    /**
     * Created once from the constructor's context and shared by both load methods; the Activity
     * arguments are only used to show ads and dislike dialogs.
     */
    private val vfNative: TTVfNative = TTVfSdk.getVfManager().createVfNative(context)

    override fun loadScreenAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        callback: IScreenAdCallback?
    ) {
        Logger.d("OppoAdLoader", "loadInteractionAd start$rit")
        // Each slot asks for deep-link support and load type LOAD, and carries the user data map
        // after serializeExtra has converted it.
        val slot = VfSlot.Builder()
            .setCodeId(rit)
            .setSupportDeepLink(true)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserData(serializeExtra(userData))
            .build()
        // The result arrives asynchronously on FullScreenLoadListener, which keeps the activity so
        // the ad can be shown as soon as it loads.
        vfNative.loadFullVideoVs(slot, FullScreenLoadListener(callback, context))
    }

    override fun loadBannerAd(
        context: Activity,
        rit: String,
        userData: Map<String, String>,
        callback: IBannerAdCallback?
    ) {
        Logger.d("OppoAdLoader", "loadBannerAd start$rit")
        // The accepted height is 15 percent of the width; e.g. if UIUtils.px2dp returns 360, the
        // size is 360 by 54.
        val width = UIUtils.px2dp(UIUtils.getScreenWidth(context)).toFloat()
        // Only one ad is requested, and only the first element of the result list is used.
        val slot = VfSlot.Builder()
            .setCodeId(rit)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(width, width * 0.15f)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setUserData(serializeExtra(userData))
            .build()
        // The loader is passed in so the listener can call the private setDislikeListener.
        vfNative.loadBnExpressVb(slot, BannerLoadListener(callback, this, context))
    }

    override fun loadNativeAd2(
        rit: String,
        adWidth: Int,
        adHeight: Int,
        userData: Map<String, String>,
        preload: Boolean,
        adCallback: AdResultCallback?,
        activity: Activity?
    ) {
    }

    /**
     * Load failures go to onFail; show and close events come later through the nested interaction
     * listener.
     */
    private class FullScreenLoadListener(
        private val callback: IScreenAdCallback?,
        private val activity: Activity
    ) : TTVfNative.FullScreenVideoAdListener {
        override fun onError(code: Int, message: String?) {
            // A null SDK message becomes an empty string, so the callback always receives a
            // string.
            callback?.onFail(code, message ?: "")
            Logger.e("OppoAdLoader", "loadScreenAd load onError" + code + " " + message)
        }

        override fun onFullVideoVsLoad(ttFullVideoObject: TTFullVideoObject?) {
            Logger.d("OppoAdLoader", "loadScreenAd onFullVideoVsLoad")
            // The interaction listener is attached before the ad is shown, so this ad's show and
            // close events reach the callback.
            ttFullVideoObject?.setFullScreenVideoAdInteractionListener(FullScreenInteractionListener(callback))
            // The ad is only shown on a live activity; otherwise the load is reported as a failure
            // with code 82003, and onLoadSuccess is not called.
            if (activity.isDestroyed || activity.isFinishing) {
                callback?.onFail(82003, "host activity destroyed")
                Logger.e("OpenRedRewardAd", "host activity destroyed")
            } else {
                // The ad is shown inside the load callback itself, so no loaded object is kept for
                // a later show step.
                ttFullVideoObject?.showFullVideoVs(activity)
                callback?.onLoadSuccess()
            }
        }

        override fun onFullVideoCached() {
        }

        /**
         * Only logged; caching does not trigger showing, because showing already happened on load.
         */
        override fun onFullVideoCached(ttFullVideoObject: TTFullVideoObject?) {
            Logger.d("OppoAdLoader", "loadScreenAd onFullVideoCached")
        }

        /**
         * Only show and close are forwarded; bar clicks, video completion and skips are dropped.
         */
        private class FullScreenInteractionListener(private val callback: IScreenAdCallback?) :
            TTFullVideoObject.FullVideoVsInteractionListener {
            override fun onShow() {
                callback?.onAdShow()
            }

            override fun onVideoBarClick() {
            }

            override fun onClose() {
                callback?.onAdClose()
            }

            override fun onVideoComplete() {
            }

            override fun onSkippedVideo() {
            }
        }
    }

    /**
     * Failures and empty results are reported as onLoadFail; the banner view reaches the caller
     * only after it renders successfully.
     */
    private class BannerLoadListener(
        private val callback: IBannerAdCallback?,
        private val loader: AdLoader,
        private val activity: Activity
    ) : TTVfNative.NtExpressVfListener {
        override fun onError(code: Int, message: String?) {
            Logger.e("OppoAdLoader", "loadBnExpressVb onError$code $message")
            callback?.onLoadFail(code, message ?: "")
        }

        override fun onNtExpressVnLoad(list: List<TTNtExpressObject>?) {
            Logger.d("OppoAdLoader", "loadBnExpressVb onNtExpressVnLoad")
            if (!list.isNullOrEmpty()) {
                val expressObject = list[0]
                // render() is called last, so the interaction listener set here receives the
                // render result.
                expressObject.setSlideIntervalTime(30 * 1000)
                expressObject.setExpressInteractionListener(BannerInteractionListener(callback))
                loader.setDislikeListener(expressObject, activity, callback)
                expressObject.render()
            } else {
                // A null or empty list is reported with code -1, because the SDK gave no error
                // code.
                callback?.onLoadFail(-1, "Load ad return empty data.")
            }
        }

        private class BannerInteractionListener(private val callback: IBannerAdCallback?) :
            TTNtExpressObject.NtInteractionListener {
            override fun onClicked(view: View?, type: Int) {
            }

            override fun onShow(view: View?, type: Int) {
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                callback?.onRenderFail(code)
            }

            override fun onDismiss() {
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // A render success without a view is ignored, so in that case the caller gets
                // neither success nor failure.
                if (view != null) {
                    Logger.d("OppoAdLoader", "loadBnExpressVb onNtExpressVnLoad")
                    callback?.onRenderSuccess(view)
                }
            }
        }
    }

    override fun showAd(activity: Activity, callback: AdInteractionCallback?) {
    }

    private fun setDislikeListener(
        expressObject: TTNtExpressObject,
        activity: Activity,
        callback: IBannerAdCallback?
    ) {
        expressObject.setDislikeCallback(activity, DislikeCallback(callback))
    }

    private class DislikeCallback constructor(
        private val callback: IBannerAdCallback?
    ) : TTVfDislike.DislikeInteractionCallback {
        override fun onShow() {
        }

        /**
         * Every selection is reported the same way, whatever its position, value or enforce flag.
         */
        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            callback?.onDislikeSelect()
        }

        override fun onCancel() {
        }
    }

    companion object
}
