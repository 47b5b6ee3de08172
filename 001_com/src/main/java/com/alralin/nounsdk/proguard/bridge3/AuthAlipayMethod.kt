/*
 * Exposes the bridge call "luckycatAuthAlipay": it checks that the app with one fixed package name
 * is installed, then runs LuckyCatConfigManager.authAlipay with the "auth_info" string on a
 * TaskExecutor task. The IAuthCallback result is turned back into a bridge reply. On success,
 * every top-level key of the returned JSON goes into the response map. On failure, the error code
 * and message go into a map sent with status 0.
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

/**
 * Bridge method that runs the Alipay authorization with the given auth info.
 */
class AuthAlipayMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "luckycatAuthAlipay"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "${getName()} called with params $params")

        val authInfo = params.getString("auth_info")
        // When the package is missing, the call fails at once with error_code 90021, and no
        // background task or authorization request is started.
        if (!ToolUtils.isInstalledApp("com.eg.android.AlipayGphone")) {
            var eMap = mutableMapOf<String, Any>()
            try {
                eMap["error_code"] = 90021
                eMap["error_msg"] = "wx_not_install"
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            onFailure(callback, 0, "", eMap)
            return
        }

        // The authorization runs off the calling thread, so the bridge callback is answered later,
        // from inside IAuthCallback on whatever thread reports there.
        TaskExecutor.execute(Runnable {
            LuckyCatConfigManager.getInstance().authAlipay(
                authInfo,
                object : IAuthCallback {
                    override fun onSuccess(result: JSONObject) {
                        val eMap = mutableMapOf<String, Any>()
                        // Each key keeps the value JSONObject.get returns, so nested objects or
                        // arrays go into the map as JSON values and are not converted.
                        for (k in result.keys()) {
                            val v = result.get(k)
                            eMap[k] = v
                        }
                        onSuccess(callback, eMap)
                    }

                    override fun onFailed(errCode: Int, errMsg: String) {
                        var eMap = mutableMapOf<String, Any>()
                        try {
                            eMap["error_code"] = errCode
                            eMap["error_msg"] = errMsg
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        onFailure(callback, 0, "", eMap)
                    }

                })
        })

    }
}
