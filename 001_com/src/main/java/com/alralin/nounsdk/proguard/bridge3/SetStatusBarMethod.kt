/*
 * Handles luckycatSetStatusBar by changing the host Activity's status bar text shade and
 * background colour from the text_color and bg_color params. Both params are optional and are
 * applied independently of each other. Any exception, including a colour string that cannot be
 * parsed, ends in onFailure with code 0.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.ImmersedStatusBarHelper
import com.bytedance.ug.sdk.luckycat.utils.Logger

public class SetStatusBarMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatSetStatusBar"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")
        val textColor = params.getString("text_color")
        val bgColor = params.getString("bg_color")
        val activity = contextProviderFactory?.provideInstance(Activity::class.java) ?: run {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        try {
            // Activity.isDestroyed exists only from API 17, so on older releases the destroyed
            // check is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed) {
                    onFailure(callback, 0, "is destroyed")
                    return
                }
            }
            // Only the exact lowercase strings matter: white passes false and black passes true to
            // setUseLightStatusBar. Any other value, including null, leaves the text unchanged.
            if ("white" == textColor) {
                ImmersedStatusBarHelper.setUseLightStatusBar(activity.window, false)
            } else if ("black" == textColor) {
                ImmersedStatusBarHelper.setUseLightStatusBar(activity.window, true)
            }
            if (!TextUtils.isEmpty(bgColor)) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException otherwise. That exception is caught below, after the
                // text shade may already have been changed.
                val color = Color.parseColor(bgColor)
                ImmersedStatusBarHelper.setStatusBarColor(activity, color)
            }
            val ret = mutableMapOf<String, Any>()
            onSuccess(callback, ret, "success")
        } catch (e: Throwable) {
            onFailure(callback, 0, e.message ?: "")
        }
    }
}
