/*
 * Lets the page check whether a permission is granted. The name is read from
 * params.data.permission and may be expanded through PermissionMap into several permissions. The
 * check itself is made by LuckyCatConfigManager against the host Activity. A missing name or
 * Activity ends in a failure with code 0.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONException

class CheckPermissionMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatCheckPermission"
    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "${this.name} called with params $params")
        val jsonObj = params.getMap("data")?.let {
            XReadableJSONUtils.xReadableMapToJSONObject(it)
        }
        // optString gives an empty string for a missing key, so permission is null only when data
        // itself is absent; both cases fail with "permission is null".
        val permission = jsonObj?.optString("permission")
        if (permission != null && !TextUtils.isEmpty(permission)) {
            val context = contextProviderFactory?.provideInstance(Activity::class.java)
            if (context != null) {
                // A name found in PermissionMap's table expands to that table's array; any other
                // string is checked as given, e.g. "x" becomes arrayOf("x").
                val permissionArray = if (PermissionMap.permissionMap.containsKey(permission)) {
                    PermissionMap.permissionMap[permission]
                } else {
                    arrayOf(permission)
                }

                val result = LuckyCatConfigManager.getInstance().hasPermissions(context, permissionArray)
                val resJson = mutableMapOf<String, Any>()
                try {
                    // status is PermissionMap.permitted when hasPermissions returns true and
                    // PermissionMap.denied otherwise; the reply message is empty.
                    resJson["status"] = if (result) PermissionMap.permitted else PermissionMap.denied
                } catch (e: JSONException) {
                    Logger.e(e.toString())
                }
               onSuccess(callback, resJson, "")
            } else {
                onFailure(callback, 0, "activity not provided in host")
            }
        } else {
            onFailure(callback, 0, "permission is null")
        }
    }
}
