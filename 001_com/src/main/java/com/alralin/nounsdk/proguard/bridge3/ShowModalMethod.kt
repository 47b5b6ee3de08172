package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger

/**
 * A modal dialog; "show_cancel" false leaves out its cancel button. The answer says which button was tapped.
 */
class ShowModalMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatShowModal"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "${getName()} called with params $params")
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null || activity.isFinishing) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        PromptDialog.show(this, activity, params, !params.hasKey("show_cancel") || params.getBoolean("show_cancel"), callback)
    }
}
