/*
 * Forwards a generic call from the page to CommonManager. It passes the top-level type string and
 * params.data converted to a JSONObject.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.manager.CommonManager
import org.json.JSONException

class CommonCallMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatCommonCall"
    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        val jsonObj = params.getMap("data")?.let {
            XReadableJSONUtils.xReadableMapToJSONObject(
                it
            )
        }
        // Without data, the call fails with code 2, and the extra map carries error_code 90031 and
        // error_msg "input_params_empty".
        if (jsonObj == null) {
            val errJson = mutableMapOf<String, Any>()
            try {
                errJson["error_code"] = 90031
                errJson["error_msg"] = "input_params_empty"
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            this.onFailure(callback, 2, "data empty", errJson)
            return
        }
        val type = params.getString("type")
        // type is read from the top-level params, not from data; an empty type skips the dispatch,
        // yet the page still gets success.
        if (type.isNotEmpty()) {
            CommonManager.onCommonCall(type, jsonObj)
        }
        onSuccess(callback, mutableMapOf<String, Any>(), "success")
    }
}
