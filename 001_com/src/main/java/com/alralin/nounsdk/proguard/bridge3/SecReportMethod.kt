/*
 * Bridge method "luckycatSecReport" that forwards a "scene" string from the page to
 * LuckyCatConfigManager.report.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

class SecReportMethod:XCoreBridgeMethod() {

    override fun getName(): String = "luckycatSecReport"

    override fun handle(
        params: XReadableMap,
        callback: Callback,
        type: XBridgePlatformType
    ) {
       Logger.d("js-bridge", name + " called with params " + params)

       val scene = params.getString("scene")
        // TextUtils.isEmpty covers both a missing key and an empty string, so only a real scene
        // name reaches report.
        if(!TextUtils.isEmpty(scene))
            LuckyCatConfigManager.getInstance().report(scene)
    }
}
