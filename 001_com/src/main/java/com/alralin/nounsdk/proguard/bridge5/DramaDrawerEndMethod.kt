/*
 * Bridge method that passes the page's drawer end status to native listeners. It reads
 * "end_status" from the call's data, posts it as an EndStatusEvent on the EventBus, and then
 * answers the call with success.
 */
package com.alralin.nounsdk.proguard.bridge5

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.event4.EndStatusEvent

class DramaDrawerEndMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "nounDramaDrawerEndEvent"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        val data = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        if (data?.has("end_status") != true) {
            onFailure(callback, 0, "data empty")
            return
        }

        // getInt also accepts a numeric string, so "3" is read as 3.
        val endStatus = data.getInt("end_status")
        // The event carries no extra payload from here, only the status.
        EventBus.getInstance().post(EndStatusEvent(endStatus, null))
        onSuccess(callback, mutableMapOf<String, Any>(), "success")
    }
}
