/*
 * Bridge method that reports the screen size and density from the context's DisplayMetrics, the
 * status bar height held by LuckyCatConfigManager, the OS release and the first configured locale.
 * It needs only a host context, and once it has one it always succeeds.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.os.Build
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * The screen the page lays itself out on: size and density in px, the status bar height, the
 * system and its language.
 */
class GetSystemInfoMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatGetSystemInfo"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val context = hostContext(params, callback) ?: return
        val metrics = context.resources.displayMetrics
        val result = mutableMapOf<String, Any>()
        result["platform"] = "android"
        result["os_version"] = Build.VERSION.RELEASE ?: ""
        result["screen_width"] = metrics.widthPixels
        result["screen_height"] = metrics.heightPixels
        // The float density is widened to Double, for example 2.75 on a 440 dpi screen. The screen
        // sizes above stay in raw pixels.
        result["density"] = metrics.density.toDouble()
        result["status_bar_height"] = LuckyCatConfigManager.getInstance().statusBarHeight
        // The first locale in the list is the user's preferred one. It is sent as a language tag
        // such as "zh-CN", or as an empty string when no locale comes back.
        result["language"] = context.resources.configuration.locales.get(0)?.toLanguageTag() ?: ""
        onSuccess(callback, result, "success")
    }
}
