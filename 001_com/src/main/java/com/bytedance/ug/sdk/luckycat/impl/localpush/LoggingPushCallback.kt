/*
 * Wraps an optional developer callback and logs every push event under the LocalPush tag. It
 * forwards each event to the developer callback when one is present, or to the AbsPushCallback
 * default when not.
 */
package com.bytedance.ug.sdk.luckycat.impl.localpush

import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback
import com.bytedance.ug.sdk.luckycat.api.push.DismissType
import com.bytedance.ug.sdk.luckycat.api.push.EndStatus
import com.bytedance.ug.sdk.luckycat.api.push.PushModel
import com.bytedance.ug.sdk.luckycat.utils.Logger

open class LoggingPushCallback(private val callback: AbsPushCallback?) : AbsPushCallback() {
    override fun onIntercept(model: PushModel): Boolean {
        if (callback != null) {
            // The developer's answer is returned unchanged, so they decide whether the push is
            // intercepted.
            val intercept = callback.onIntercept(model)
            Logger.d("LocalPush", "onIntercept by dev: $intercept")
            return intercept
        }
        Logger.d("LocalPush", "onIntercept default")
        return super.onIntercept(model)
    }

    override fun onClick() {
        Logger.d("LocalPush", "onClick")
        // callback?.onClick() yields Unit, which is non-null, so super runs only when callback is
        // null; the same holds for the three methods below.
        callback?.onClick() ?: super.onClick()
    }

    override fun onShow(model: PushModel) {
        Logger.d("LocalPush", "onShow: $model")
        callback?.onShow(model) ?: super.onShow(model)
    }

    override fun onDismiss(dismissType: DismissType) {
        Logger.d("LocalPush", "onDismiss: $dismissType")
        callback?.onDismiss(dismissType) ?: super.onDismiss(dismissType)
    }

    override fun onEnd(endStatus: EndStatus) {
        Logger.d("LocalPush", "onEnd: $endStatus")
        callback?.onEnd(endStatus) ?: super.onEnd(endStatus)
    }
}
