/*
 * Bridge method that hands the page's "url" to LuckyCatConfigManager.openSchema with the best
 * context the host offers. It reports success, or "open failed", according to the boolean that
 * openSchema returns. It logs the call and resolves its context itself, without hostContext, so
 * that it can prefer an Activity.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * Opens "url" (a web page or an app schema) through the host's schema handling.
 */
class OpenPageMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatOpenPage"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "${getName()} called with params $params")
        // An Activity is asked for first and a plain Context only as a fallback. On Android,
        // starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        val context = contextProviderFactory?.provideInstance(Activity::class.java)
            ?: contextProviderFactory?.provideInstance(Context::class.java)
        if (context == null) {
            onFailure(callback, 0, "context not provided in host")
            return
        }
        // The context check runs first, so a host without a context fails with that message even
        // when url is empty.
        val url = params.text("url") ?: run {
            onFailure(callback, 0, "url empty")
            return
        }
        if (LuckyCatConfigManager.getInstance().openSchema(context, url)) {
            onSuccess(callback, mutableMapOf(), "success")
        } else {
            onFailure(callback, 0, "open failed")
        }
    }
}
