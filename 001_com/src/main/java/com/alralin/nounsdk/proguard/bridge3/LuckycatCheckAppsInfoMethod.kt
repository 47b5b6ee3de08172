/*
 * Answers the luckycatCheckAppsInfo bridge call by looking up each requested package name in the
 * host's PackageManager. After checking that a Context is provided and that pkg_list is present,
 * it converts the list to a JSONArray. It builds one JSON object for each name, keyed by that
 * name, holding the version code, the version name and an is_install flag. The objects are
 * returned under apps_info, and any throwable raised while building fails the call with the
 * exception message.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONObject

/**
 * 获取指定APP信息。
 *
 * 入参结构：
 * {
 *     "pkg_list": [
 *         "com.example.app",
 *         "com.example.reader",
 *         "com.example.game"
 *     ]
 * }
 * 出参结构：
 * {
 *     "apps_info": {
 *         "com.example.app": {
 *             "is_install": 1,
 *             "version_code": 170,
 *             "version_name": "1.2.0"
 *         },
 *         "com.example.reader": {
 *             "is_install": 1,
 *             "version_code": 170,
 *             "version_name": "1.2.0"
 *         },
 *         "com.example.game": {
 *             "is_install": 0,
 *         }
 *     }
 * }
 **/
class LuckycatCheckAppsInfoMethod : XCoreBridgeMethod() {
    override fun getName() = "luckycatCheckAppsInfo"


    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "$name called with params $params")
        val context =  contextProviderFactory?.provideInstance(Context::class.java)
        if (context == null) {
            onFailure(callback, 0, "context not provided in host")
            return
        }
        val pkgListArray = params.getArray("pkg_list")
        if (pkgListArray == null) {
            onFailure(callback, 0, "pkg_list is empty")
            return
        }
        val pkgList = XReadableJSONUtils.xReadableArrayToJSONArray(pkgListArray)
        val result = mutableMapOf<String, Any>()
        try {
            // If the conversion yields null, success is still reported with an empty map and no
            // apps_info key.
            pkgList?.let {
                val appsInfo = JSONObject()
                for (i in 0 until it.length()) {
                    val appInfo = JSONObject()
                    val pkgName = it.getString(i)
                    // Empty names skip the lookup and are stored with an empty object that has no
                    // is_install field.
                    if (!TextUtils.isEmpty(pkgName)) {
                        try {
                            val packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
                            if (packageInfo != null) {
                                // longVersionCode exists only from API 28 (P); older devices fall
                                // back to the int versionCode.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    appInfo.put("version_code", packageInfo.longVersionCode)
                                } else {
                                    appInfo.put("version_code", packageInfo.versionCode)
                                }
                                appInfo.put("version_name", packageInfo.versionName)
                                // is_install reflects the app's enabled flag, so an installed but
                                // disabled package reports 0 next to its version fields.
                                appInfo.put("is_install", if (packageInfo.applicationInfo.enabled) 1 else 0)
                            } else {
                                appInfo.put("is_install", 0)
                            }
                        } catch (e: Exception) {
                            // getPackageInfo throws NameNotFoundException for a package that is
                            // not installed; that case lands here and records only is_install 0.
                            appInfo.put("is_install", 0)
                        }
                    }
                    // A duplicate name overwrites its earlier entry, because JSONObject.put
                    // replaces the value of an existing key.
                    appsInfo.put(pkgName, appInfo)
                }
                result.put("apps_info", appsInfo)
            }
            onSuccess(callback, result, "success")
        } catch (e: Throwable) {
            onFailure(callback, 0, e.message ?: "")
        }

    }
}
