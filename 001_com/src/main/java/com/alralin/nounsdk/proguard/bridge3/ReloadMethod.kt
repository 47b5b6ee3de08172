/*
 * Bridge method "luckycatReload" that asks the host's BrowserPage to run loadIfPending and then
 * reports success. The reply is sent as soon as that call returns, whatever loadIfPending did.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.browserpage.BrowserPage

class ReloadMethod : XCoreBridgeMethod() {

    override fun getName(): String =
        "luckycatReload"

    override fun handle(
        params: XReadableMap,
        callback: Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", name + " called with params " + params)
       // Without a BrowserPage instance from the context provider, the call fails with code 0 and
       // no reload is attempted.
       val page = contextProviderFactory?.provideInstance(BrowserPage::class.java) ?: run {
            onFailure(callback, 0, "page not provided in host")
            return
        }
        page.loadIfPending()

        onSuccess(callback, mutableMapOf<String, Any>(), "success")

    }
}
