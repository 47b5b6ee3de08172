/*
 * Exposes a bridge call named luckycatAuthWX that first checks whether a required app package is
 * installed, then runs the config manager's authWechat and passes the outcome to the JS callback.
 * If the package is absent, the call fails at once with an error_code/error_msg map. Otherwise, a
 * successful authorization copies every key of the returned JSON object into the success map. A
 * failed one forwards the SDK's code and message.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.callback.IAuthCallback
import com.bytedance.ug.sdk.luckycat.api.utils.ToolUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.executor.TaskExecutor
import org.json.JSONException
import org.json.JSONObject

class AuthWxMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatAuthWX"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType,
    ) {
        Logger.d("js-bridge", "${this.name} called with params ${params}")
        // This check comes before any background work, so the missing-app case answers
        // synchronously and never reaches the config manager.
        val wx = ToolUtils.isInstalledApp("com.tencent.mm")
        if (!wx) {
            var errMsg = mutableMapOf<String, Any>()
            try {
                errMsg["error_code"] = 90021
                errMsg["error_msg"] = "wx_not_install"
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The failure carries code 0 and an empty message, so the detail reaches the page only
            // through the error_code/error_msg map.
            onFailure(callback, 0, "", errMsg)
            return
        }

        // Authorization is queued on TaskExecutor, so handle returns before the page is answered;
        // the answer comes later from IAuthCallback.
        TaskExecutor.execute {
            LuckyCatConfigManager.getInstance().authWechat(object : IAuthCallback {
                override fun onSuccess(result: JSONObject) {
                    var map = mutableMapOf<String, Any>()
                    // This copies one level deep: nested JSONObject or JSONArray values go into
                    // the map as they are, not converted.
                    result.keys().forEach { key ->
                        map[key] = result.get(key)
                    }
                    // The qualifier targets the bridge method's onSuccess rather than the
                    // callback's own onSuccess of the same name.
                    this@AuthWxMethod.onSuccess(callback, map)
                }

                override fun onFailed(errCode: Int, errMsg: String) {
                    var err = mutableMapOf<String, Any>()
                    try {
                        err["error_code"] = errCode
                        err["error_msg"] = errMsg
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // This has the same shape as the missing-app failure: code 0, an empty
                    // message, and the SDK's errCode and errMsg in the map.
                    onFailure(callback, 0, "", err)
                }
            })
        }
    }

}
