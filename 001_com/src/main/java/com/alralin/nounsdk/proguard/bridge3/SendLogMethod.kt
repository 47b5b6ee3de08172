/*
 * Handles luckycatSendLogV3 by passing an event name and its params map, converted to JSON, to
 * LuckyCatConfigManager's sendAppLogEvent. The reply does not depend on whether an event was sent.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

public class SendLogMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatSendLogV3"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")
        val eventName = params.getString("event_name")
        val logParams = params.getMap("params")
        // With no params map, no event is sent and the caller still gets success, so event_name
        // alone is never logged.
        if (logParams != null) {
            val logParamsJSON = XReadableJSONUtils.xReadableMapToJSONObject(logParams)
            LuckyCatConfigManager.getInstance().sendAppLogEvent(eventName, logParamsJSON)
        }
        val ret = mutableMapOf<String, Any>()
        onSuccess(callback, ret, "success")
    }
}
