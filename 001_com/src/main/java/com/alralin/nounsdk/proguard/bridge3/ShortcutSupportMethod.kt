/*
 * Reports whether the page may add a home-screen shortcut. ShortcutChecker is asked about the
 * "luckyCatShortcut" shortcut, and its result code is turned into reply flags. The raw code and
 * the device API level are also returned. Without a host Context the call fails with code 0.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import android.os.Build
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.shortcut.ShortcutChecker

class ShortcutSupportMethod : XCoreBridgeMethod() {
    override fun getName(): String = methodName

    private val methodName = "isSupportShortcut"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "${this.name} called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
        if (context != null) {
            val code = ShortcutChecker.checkShortcut(context, "luckyCatShortcut")
            Logger.i("CheckSupportShortcutMethod", "isSupportCreateShortcut : $code")
            val resJson = mutableMapOf<String, Any>()
            // Defaults are isSupport false, osVersion the device's API level, and code the raw
            // checker result, so the page can still act on codes not handled below.
            resJson["isSupport"] = false
            resJson["osVersion"] = Build.VERSION.SDK_INT
            resJson["code"] = code
            // Only two codes change the reply: 0 sets isSupport to true, and -2 keeps it false and
            // adds shortcutExist true; any other code leaves only the defaults.
            when (code) {
                // shortcut can be created
                0 -> {
                    resJson["isSupport"] = true
                }

                // shortcut already exists
                -2 -> {
                    resJson["shortcutExist"] = true
                }
            }
            onSuccess(callback, resJson, "success")
        } else {
            onFailure(callback, 0, "context not provided in host")
        }
    }
}
