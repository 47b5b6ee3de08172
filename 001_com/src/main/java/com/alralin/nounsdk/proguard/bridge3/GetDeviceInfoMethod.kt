/*
 * Bridge method that answers with the device id, install id and OAID from LuckyCatConfigManager,
 * plus build fields from android.os.Build. Every text value falls back to an empty string, so the
 * page always receives each key.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.os.Build
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * The device: its ids, maker, model and system version.
 */
class GetDeviceInfoMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatGetDeviceInfo"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val context = hostContext(params, callback) ?: return
        val manager = LuckyCatConfigManager.getInstance()
        val result = mutableMapOf<String, Any>()
        result["device_id"] = manager.deviceId ?: ""
        result["install_id"] = manager.installId ?: ""
        result["oaid"] = manager.oaid ?: ""
        result["platform"] = "android"
        result["brand"] = Build.BRAND ?: ""
        result["manufacturer"] = Build.MANUFACTURER ?: ""
        result["model"] = Build.MODEL ?: ""
        result["os_version"] = Build.VERSION.RELEASE ?: ""
        // os_api is the integer SDK level, for example 33, while os_version is the release string,
        // for example "13".
        result["os_api"] = Build.VERSION.SDK_INT
        onSuccess(callback, result, "success")
    }
}
