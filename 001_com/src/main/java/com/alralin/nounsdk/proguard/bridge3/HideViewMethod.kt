/*
 * Handles luckycatHideView by asking the current LuckyCatBrowserActivity to hide the view named by
 * the view parameter. The call fails if no Activity is provided or if the Activity is of another
 * type. Otherwise it reports success with an empty map.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity
import com.bytedance.ug.sdk.luckycat.utils.Logger

public class HideViewMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatHideView"
    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")
        val activity = contextProviderFactory?.provideInstance(Activity::class.java) ?: run {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        (activity as? LuckyCatBrowserActivity)?.let { browserActivity ->
            val view = params.getString("view")
            browserActivity.hideView(view)
        } ?: run {
            onFailure(callback, 0, "not LuckyCatBrowserActivity")
            return
        }

        val ret = mutableMapOf<String, Any>()
        onSuccess(callback, ret, "success")
    }
}
