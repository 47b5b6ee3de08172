/*
 * Handles a full-screen video load by showing the ad at once on the activity it was requested for
 * and reporting the outcome through IScreenAdCallback. The interaction listener is attached before
 * the activity check. The ad is shown only when that activity is neither destroyed nor finishing;
 * otherwise onFail receives code 82003. The cache events only log, so showing never waits for
 * caching. The nested listener forwards only show and close.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger

internal class FullScreenVideoAdListener(
    private val callback: IScreenAdCallback?,
    private val activity: Activity,
) : TTAdNative.FullScreenVideoAdListener {
    override fun onError(code: Int, message: String?) {
        // A null message is reported as an empty string.
        callback?.onFail(code, message ?: "")
        Logger.e("MediationAdLoader", "loadScreenAd load onError$code $message")
    }

    override fun onFullScreenVideoAdLoad(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
        Logger.d("MediationAdLoader", "loadScreenAd onFullScreenVideoAdLoad")
        ttFullScreenVideoAd?.setFullScreenVideoAdInteractionListener(
            FullScreenVideoInteractionListener(callback)
        )

        if (activity.isDestroyed || activity.isFinishing) {
            callback?.onFail(82003, "host activity destroyed")
            Logger.e("MediationAdLoader", "host activity destroyed")
            return
        }

        ttFullScreenVideoAd?.showFullScreenVideoAd(activity)
        // Sent only after showFullScreenVideoAd has been called, and never on the
        // destroyed-activity path.
        callback?.onLoadSuccess()
    }

    override fun onFullScreenVideoCached() {

    }

    override fun onFullScreenVideoCached(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
        Logger.d("MediationAdLoader", "loadScreenAd onFullScreenVideoCached")
    }

    class FullScreenVideoInteractionListener(private val callback: IScreenAdCallback?) :
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        override fun onAdShow() {
            callback?.onAdShow()
        }

        override fun onAdVideoBarClick() {
        }

        override fun onAdClose() {
            callback?.onAdClose()
        }

        override fun onVideoComplete() {
        }

        override fun onSkippedVideo() {
        }
    }
}
