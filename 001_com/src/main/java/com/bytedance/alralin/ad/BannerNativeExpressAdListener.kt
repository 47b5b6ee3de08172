/*
 * Receives the result of a banner express load and passes it on to IBannerAdCallback. A load error
 * or an empty result becomes onLoadFail. Otherwise the first ad gets a slide interval, an
 * interaction listener and a dislike callback (through MediationAdLoader.bindBannerDislike), and
 * only then is it rendered. This order means render success or failure reaches listeners that are
 * already attached. The nested listener reports the rendered view on success and the error code on
 * failure; clicks, shows and dismissals are not forwarded.
 */
package com.bytedance.alralin.ad

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger

internal class BannerNativeExpressAdListener(
    private val callback: IBannerAdCallback?,
    private val loader: MediationAdLoader,
    private val activity: Activity,
) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String?) {
        Logger.e("MediationAdLoader", "loadBannerExpressAd onError$code $message")
        // A null message is passed to the callback as an empty string.
        callback?.onLoadFail(code, message ?: "")
    }

    override fun onNativeExpressAdLoad(ad: MutableList<out TTNativeExpressAd>?) {
        Logger.d("MediationAdLoader", "loadBannerExpressAd onNativeExpressAdLoad")
        // Only the first ad is used. A null or empty list is reported as load failure -1.
        if (ad?.isNotEmpty() == true) {
            val nativeExpressAd = ad[0]
            // 30 * 1000 passes 30000 to the SDK as the slide interval.
            nativeExpressAd.setSlideIntervalTime(30 * 1000)
            nativeExpressAd.setExpressInteractionListener(
                BannerInteractionListener(
                    callback,
                    nativeExpressAd
                )
            )

            MediationAdLoader.bindBannerDislike(loader, nativeExpressAd, activity, callback)

            nativeExpressAd.render()
        } else {
            callback?.onLoadFail(-1, "Load ad return empty data.")
        }
    }

    class BannerInteractionListener(
        private val callback: IBannerAdCallback?,
        private val ad: TTNativeExpressAd,
    ) : TTNativeExpressAd.AdInteractionListener {

        override fun onAdDismiss() {
        }

        override fun onAdClicked(view: View?, type: Int) {
        }

        override fun onAdShow(view: View?, type: Int) {
        }

        override fun onRenderFail(view: View?, msg: String, code: Int) {
            // Only the code reaches the callback; the msg text is dropped.
            callback?.onRenderFail(code)
        }

        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            // If the ad has no express view after rendering, onRenderSuccess is never called on
            // the host callback.
            ad.expressAdView?.apply {
                Logger.d("MediationAdLoader", "loadBannerExpressAd onRenderSuccess")
                callback?.onRenderSuccess(this)
            }
        }
    }
}
