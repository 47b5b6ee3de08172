/*
 * Turns the render and interaction events of a feed ad into AdInteractionCallback calls. Render
 * success passes the ad's view and size to onTouch, render failures go to onError, and clicks and
 * shows are forwarded as they are.
 */
package com.bytedance.alralin.ad

import android.view.View
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.bytedance.ug.sdk.luckycat.utils.Logger

internal class FeedRenderListener(
    private val ad: TTFeedAd,
    private val callback: AdInteractionCallback?
) : MediationExpressRenderListener {
    override fun onRenderSuccess(v: View?, w: Float, h: Float, isExpress: Boolean) {
        val adView = ad.adView
        // The view argument from the SDK is not used; the view is read from the ad itself, and a
        // null view is reported as error -2.
        if (adView == null) {
            callback?.onError(-2, "Ad view is null on render success.")
        } else {
            callback?.onTouch(adView, w, h)
            Logger.i("MediationAdLoader", "onRenderSuccess")
        }
    }

    override fun onRenderFail(v: View?, msg: String?, code: Int) {
        callback?.onError(code, "Ad view render failed. ${msg ?: ""}")
        Logger.e("MediationAdLoader", "onRenderFail $code ${msg ?: ""}")
    }

    override fun onAdClick() {
        callback?.onClick()
    }

    override fun onAdShow() {
        callback?.onShow()
    }

}
