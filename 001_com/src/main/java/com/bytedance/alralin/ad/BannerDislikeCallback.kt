/*
 * Forwards a banner dislike selection to IBannerAdCallback.onDislikeSelect and ignores the
 * position and text. Show and cancel events do nothing.
 */
package com.bytedance.alralin.ad

import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback

internal class BannerDislikeCallback(private val callback: IBannerAdCallback?) :
    TTAdDislike.DislikeInteractionCallback {
    override fun onShow() {

    }

    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        callback?.onDislikeSelect()
    }

    override fun onCancel() {

    }
}
