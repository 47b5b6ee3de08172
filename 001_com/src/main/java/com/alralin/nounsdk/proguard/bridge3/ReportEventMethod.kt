/*
 * Bridge method that forwards a named event and its parameter map to
 * LuckyCatConfigManager.sendAppLogEvent, then succeeds. It needs no host context; only an empty
 * event name makes it fail.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * Sends the page's event "event" with its "params" to the app log.
 */
class ReportEventMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatReportEvent"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "${getName()} called with params $params")
        val event = params.text("event") ?: run {
            onFailure(callback, 0, "event empty")
            return
        }
        // A missing "params" becomes an empty JSON object and the event is still sent. For
        // example, {"event":"click"} goes out with {}.
        val eventParams = params.getMap("params")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) } ?: JSONObject()
        LuckyCatConfigManager.getInstance().sendAppLogEvent(event, eventParams)
        onSuccess(callback, mutableMapOf(), "success")
    }
}
