/*
 * Serves the luckycatSendSdkDebugInfo JS bridge call by writing the tag and msg from the params'
 * data map to the Logger at the level that map names.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONObject

class SendSdkDebugInfoMethod : XCoreBridgeMethod() {
  override fun getName(): String {
    return "luckycatSendSdkDebugInfo"
  }

  override fun handle(
    params: XReadableMap,
    callback: Callback,
    type: XBridgePlatformType
  ) {
    val dataMap = params.getMap("data")
    val data: JSONObject? = if (dataMap == null) null else XReadableJSONUtils.xReadableMapToJSONObject(dataMap)
    val tag: String? = data?.optString("tag")
    val level: String? = data?.optString("level")
    val msg: String? = data?.optString("msg")
    // Only debug, info, warning and error are logged. Any other level, or a missing data map
    // (which leaves level null), logs nothing.
    when (level) {
      "debug" -> Logger.d(tag, msg.toString())
      "info" -> Logger.i(tag, msg.toString())
      "warning" -> Logger.w(tag, msg.toString())
      "error" -> Logger.e(tag, msg.toString())
    }
  }
}
