/*
 * Treats any dislike selection on a feed ad as a close and calls AdInteractionCallback.onClose.
 * Show and cancel events are ignored.
 */
package com.bytedance.alralin.ad

import android.support.annotation.Keep
import com.bytedance.sdk.openadsdk.TTAdDislike

class FeedDislikeCallback(private val callback: AdInteractionCallback?) :
    TTAdDislike.DislikeInteractionCallback {
    @Keep
    override fun onShow() {

    }

    @Keep
    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        callback?.onClose()
    }

    @Keep
    override fun onCancel() {

    }
}
