package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * A modal dialog; "show_cancel" false leaves out its cancel button. The answer says which button was tapped.
 */
class ShowModalMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatShowModal"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val activity = hostActivity(params, callback) ?: return
        PromptDialog.show(this, activity, params, !params.hasKey("show_cancel") || params.getBoolean("show_cancel"), callback)
    }
}
