/*
 * Answers the luckycatAppsInstalledCheck bridge call by reporting whether each string in the
 * pkg_list array is installed on the device. The array is converted to a JSONArray and each entry
 * is tested. The results are gathered into one JSON object keyed by the entry itself and returned
 * through onSuccess under apps_installed. A missing list, or any exception during the loop, is
 * reported through onFailure with code 0.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.utils.InnerManager
import com.bytedance.ug.sdk.luckycat.api.utils.ToolUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.alipay.AlipayInstallChecker
import org.json.JSONObject

public class AppsInstalledCheckMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatAppsInstalledCheck"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")
        val pkgList = params.getArray("pkg_list")
        // With no list there is nothing to check, so the call reports failure and returns before
        // any work.
        pkgList ?: run { onFailure(callback, 0, "pkg_list is null"); return }
        val jsonArray = XReadableJSONUtils.xReadableArrayToJSONArray(pkgList)
        val data = mutableMapOf<String, Any>()
        try {
            val appsInstalledJson = JSONObject()
            for (i in 0 until jsonArray.length()) {
                val pkgName: String = jsonArray.getString(i)
                // Alipay is queried by its URL scheme instead of a package name
                val isInstalled = if (TextUtils.equals(pkgName, "alipays://platformapi/startApp")) {
                    AlipayInstallChecker.isInstalled(InnerManager.getContext())
                } else {
                    ToolUtils.isInstalledApp(pkgName)
                }
                // Results are numbers, not booleans. For pkg_list ["a.b", "c.d"] with only a.b
                // present, the reply is {"a.b":1,"c.d":0}, and a repeated entry just overwrites
                // its own key.
                appsInstalledJson.put(pkgName, if (isInstalled) 1 else 0)
            }
            data["apps_installed"] = appsInstalledJson
            onSuccess(callback, data, "success")
        } catch (e: Throwable) {
            // An exception here discards the results already gathered, so the caller gets either
            // the full object or a failure; a null message becomes an empty string.
            onFailure(callback, 0, e.message ?: "")
        }
    }
}
