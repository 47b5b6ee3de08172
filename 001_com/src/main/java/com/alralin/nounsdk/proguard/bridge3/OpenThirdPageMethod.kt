/*
 * Bridge method "openThirdPage" that reads a "url" parameter and opens it through the same
 * LuckyCatConfigManager.openSchema call used for schemas. Empty input and a missing Context both
 * fail with code 0. A false return from openSchema also fails, with the message "failed".
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

class OpenThirdPageMethod:XCoreBridgeMethod() {
    override fun getName(): String = "openThirdPage"

    override fun handle(params: XReadableMap, callback: Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", name + " called with params " + params)
        // The url value goes to openSchema unchanged, which is why it is held in a variable named
        // schema.
        val schema = params.getString("url")
        if (TextUtils.isEmpty(schema)) {
            onFailure(callback, 0, "failed")
            return
        }
        val context = contextProviderFactory?.provideInstance(Context::class.java) ?: run {
            onFailure(callback, 0, "context not provided in host")
            return
        }
        val result = LuckyCatConfigManager.getInstance().openSchema(context, schema)
        if (result) {
            onSuccess(callback, mutableMapOf<String, Any>(), "success")
        } else {
            onFailure(callback, 0, "failed")
        }
    }
}
