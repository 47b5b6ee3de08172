/*
 * Bridge call luckycatCanIUse lets a page ask whether another bridge method name is registered. It
 * looks the name up with XBridge.findMethodClass across all platform types in the DEFAULT
 * namespace and answers isAvailable true or false. Only a missing data object or a blank method
 * name produces a failure.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridge
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONObject

class CanIUseMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatCanIUse"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        val dataMap = params.getMap("data")
        var data: JSONObject? = null
        dataMap?.also {
            data = XReadableJSONUtils.xReadableMapToJSONObject(dataMap)
        }
        Logger.d("js-bridge", "luckycatCanIUse  $data ")
        data?.also {
            // a missing "method" yields "" and ends in the "params empty" failure
            val method = data?.optString("method")
            // For a method value of "broadcast", a found class gives isAvailable=true; an unknown
            // name still succeeds, with isAvailable=false.
            method?.takeIf { it.isNotBlank() }?.also {
                val clazz =
                    XBridge.findMethodClass(XBridgePlatformType.ALL, method, "DEFAULT")
                val result = mutableMapOf<String, Any>()
                clazz?.also {
                    result["isAvailable"] = true
                    onSuccess(callback, result, "success")
                } ?: run {
                    result["isAvailable"] = false
                    // Unlike the available branch, this success passes no "success" message.
                    onSuccess(callback, result)
                }
                return
            }
        }
        // This is reached only when data is absent or the method name is blank, because both
        // answer branches return.
        onFailure(callback, 0, "params empty")
    }

}
