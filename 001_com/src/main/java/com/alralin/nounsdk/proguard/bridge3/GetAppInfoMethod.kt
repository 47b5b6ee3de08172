/*
 * Bridge method that gathers host ids from LuckyCatConfigManager, package details from
 * PackageManager and the SDK fields into one map for the page. Null ids and names become empty
 * strings, so those keys are always present. If the package lookup throws, the version keys and
 * app_name are left out of the answer and the call still succeeds.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.os.Build
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * The host app as the page needs it: ids, package, version and the task SDK's version.
 */
class GetAppInfoMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatGetAppInfo"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val context = hostContext(params, callback) ?: return
        val manager = LuckyCatConfigManager.getInstance()
        val result = mutableMapOf<String, Any>()
        result["app_id"] = manager.appId
        result["device_id"] = manager.deviceId ?: ""
        result["install_id"] = manager.installId ?: ""
        result["package_name"] = context.packageName
        // A failure here is only logged at debug level; the call still succeeds.
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            result["version_name"] = info.versionName ?: ""
            // longVersionCode exists from API 28 (P). Older systems use the int versionCode,
            // widened so that the value is a Long either way.
            result["version_code"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
            result["app_name"] = context.applicationInfo.loadLabel(context.packageManager).toString()
        } catch (e: Exception) {
            Logger.d("js-bridge", "${getName()} package info: ${e.message}")
        }
        result["sdk_version_name"] = manager.sdkVersionName ?: ""
        result["sdk_version_code"] = manager.sdkVersionCode
        result["is_debug"] = manager.isDebug
        onSuccess(callback, result, "success")
    }
}
