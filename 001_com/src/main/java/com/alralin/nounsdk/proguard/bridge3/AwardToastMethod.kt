/*
 * Bridge call awardToast shows the page's text as a toast through the config manager, using a
 * Context from the host's provider factory. It replies success whenever a Context is available and
 * fails only when the factory or the Context is missing.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

class AwardToastMethod : XCoreBridgeMethod() {
    override fun getName(): String = "awardToast"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "${this.name} called with params ${params}")
        val providerFactory = getContextProviderFactory()
        var context: Context? = null
        providerFactory?.also {
            context = it.provideInstance(Context::class.java)
            context?.also { _ ->
                val text = params.getString("text")
                // Empty or missing text skips the toast but still reports success below.
                if (!TextUtils.isEmpty(text)) {
                    context?.also {
                        LuckyCatConfigManager.getInstance().showToast(it, text)
                    }
                }
                onSuccess(callback, mutableMapOf(), "success")
                return
            }
        }
        // This is reached only when the factory is null or provides no Context, because the
        // success path returns early.
        onFailure(callback, 0, "context not provided in host")
    }

}
