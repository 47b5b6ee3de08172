/*
 * Bridge method "openTreasureBox" that ignores its params and records an "openTreasureBox" event
 * through EventReporter. It always answers success with an empty result map, and no dialog or page
 * is opened here.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.alralin.nounsdk.proguard.event.EventReporter

class OpenTreasureBoxMethod : XCoreBridgeMethod() {
    override fun getName(): String = "openTreasureBox"

    override fun handle(params: XReadableMap, callback: Callback, type: XBridgePlatformType) {
        EventReporter.getInstance().reportEvent("openTreasureBox")
        onSuccess(callback, mutableMapOf<String, Any>(), "success")
    }
}
