package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * A dialog with confirm and cancel buttons. The answer says which button was tapped.
 */
class ShowDialogMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatShowDialog"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val activity = hostActivity(params, callback) ?: return
        PromptDialog.show(this, activity, params, true, callback)
    }
}
