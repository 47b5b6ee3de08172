/*
 * Handles the luckycatShowLoading bridge call by opening a LoadingDialog over the host Activity.
 * The dialog is kept in LoadingViewHolder.loadingView, a single slot shared across calls: a call
 * made while the slot is filled fails as duplicated, and the dismiss listener empties it again.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.alralin.nounsdk.core.widget.LoadingDialog
import com.bytedance.ug.sdk.luckycat.utils.Logger

class ShowLoadingMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatShowLoading"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }

        val paramsJson = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        Logger.d("js-bridge", "luckycatCanIUse  $paramsJson ")

        // A missing data map, a missing content key and whitespace-only content all fall back to
        // the default label.
        val content = paramsJson?.optString("content")?.takeIf {
            !it.isBlank()
        } ?: "正在加载"

        // A finishing or destroyed Activity cannot host a dialog, so that case fails with no
        // activity.
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (LoadingViewHolder.loadingView != null) {
                onFailure(callback, 0, "duplicated")
                return
            }

            // The slot is filled before the dialog is shown, so any later call is rejected until
            // dismissal clears it.
            LoadingViewHolder.loadingView = LoadingDialog(
                    activity,
                    content
                )
            // Once the view is gone (the user backs out of it), the holder is free for the next one.
            LoadingViewHolder.loadingView?.setOnDismissListener { LoadingViewHolder.loadingView = null }
            LoadingViewHolder.loadingView?.show()
            onSuccess(callback, mutableMapOf<String, Any>(), "success")
        } else {
            onFailure(callback, 0, "no activity")
        }
    }
}
