/*
 * Tells the host that the web page has reached a ready state. The page's is_ready flag and the
 * optional data.fcp value are forwarded to the host's IViewListener through updatePageState.
 * Without a listener the call fails with code 0.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.bytedance.ug.sdk.luckycat.utils.Logger

class WebPageReadyMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatWebPageReady"

    /**
     * Access is set to PUBLIC here; the other methods in these files do not override getAccess.
     */
    override fun getAccess(): XBridgeMethod.Access = XBridgeMethod.Access.PUBLIC

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.i("js-bridge", "luckycatWebPageReady")
        val viewListener = contextProviderFactory?.provideInstance(IViewListener::class.java)
        if (viewListener != null) {
            val isReady = params.getBoolean("is_ready")
            // fcp stays 0 when data is absent, and optLong also gives 0 when data has no fcp, so
            // both cases reach the listener as 0.
            var fcp: Long = 0
            val jsonObj = params.getMap("data")?.let {
                XReadableJSONUtils.xReadableMapToJSONObject(
                    it
                )
            }
            if (jsonObj != null) {
                fcp = jsonObj.optLong("fcp")
            }
            viewListener.updatePageState(isReady, fcp)
            System.currentTimeMillis()
            Logger.d(name, "page ready  = $isReady")
            onSuccess(callback, mutableMapOf<String, Any>(), "success")
        } else {
            onFailure(callback, 0, "viewListener not provided in host")
        }
    }

}
