/*
 * Serves the luckycatApplyPermission JS bridge call by turning the permission param into an array
 * of permission names and asking LuckyCatConfigManager whether the Activity already holds them. If
 * it does, the call answers at once with status PermissionMap.permitted. Otherwise it starts a
 * runtime request and answers later from the result callback: permitted on grant, denied on
 * refusal. An Activity from the context provider factory is required first, and without one the
 * call fails with a host message.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONException
import java.util.LinkedHashMap

/**
 * @Description: js bridge :应用向设备的用户申请的权限
 * @Params:permission
 */
class ApplyPermissionMethod : XCoreBridgeMethod() {
  override fun getName(): String {
    return "luckycatApplyPermission"
  }

  override fun handle(
    params: XReadableMap,
    callback: Callback,
    type: XBridgePlatformType
  ) {
    Logger.d("js-bridge", getName() + " called with params " + params)
    val permission: String? = params.getString("permission")
    // The factory is copied into a local so that the null check and the provideInstance call use
    // the same reference.
    val contextProviderFactory: XContextProviderFactory? = contextProviderFactory
    val activity: Activity? =
      if (contextProviderFactory == null) null else contextProviderFactory.provideInstance(
        Activity::class.java
      )
    if (activity != null) {
      // This is checked only after an Activity is found, so a missing Activity reports the host
      // error even when permission is also empty.
      if (TextUtils.isEmpty(permission)) {
        onFailure(callback, 0, "permission is null")
        return
      }
      var permissionArray: Array<String>? = null
      // a known permission name maps to its group of permissions, anything else is requested as is
      permissionArray = if (PermissionMap.permissionMap.containsKey(permission)) {
        PermissionMap.permissionMap[permission]
      } else {
        arrayOf(permission!!)
      }
      // This short-circuits when everything is already granted, so no request is made and the
      // callback fires synchronously inside handle.
      if (LuckyCatConfigManager.getInstance().hasPermissions(activity, permissionArray)) {
        val data: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
        try {
          data.put("status", PermissionMap.permitted)
        } catch (e: JSONException) {
          Logger.e(e.toString())
        }
        onSuccess(callback, data)
        return
      }
      // From here the reply is asynchronous: handle returns at once and the JS side is answered
      // only when one of the two callback methods runs.
      LuckyCatConfigManager.getInstance().requestPermissions(activity, permissionArray,
        object : IPermissionsResultCallback {
          override fun onGranted() {
            val data: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
            try {
              data.put("status", PermissionMap.permitted)
            } catch (e: JSONException) {
              Logger.e(e.toString())
            }
            onSuccess(callback, data)
          }

          // The denied permission name is not passed on; the failure carries an empty message and
          // only the denied status in its data.
          override fun onDenied(permission: String) {
            val data: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
            try {
              data.put("status", PermissionMap.denied)
            } catch (e: JSONException) {
              Logger.e(e.toString())
            }
            onFailure(callback, 0, "", data)
          }
        })
      return
    }
    onFailure(callback, 0, "activity not provided in host")
  }
}
