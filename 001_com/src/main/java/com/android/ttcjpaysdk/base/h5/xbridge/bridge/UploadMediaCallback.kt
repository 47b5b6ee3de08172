/*
 * Translates the upload outcome into the bridge reply. Code 0 counts as success and sends code,
 * msg and data, while any other code sends only code and msg through fail. It also exposes the
 * stored context as an Activity when it is one.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.empay.proguard.bridge.BridgeResult
import com.alralin.nounsdk.proguard.page.PageEvent

class UploadMediaCallback(private val callback: ICJPayXBridgeCallback, private val context: Context):
    PageEvent {
    override fun onResult(bridgeResult: BridgeResult) {
        if (bridgeResult.code == 0) {
            val map = mutableMapOf<String, Any?>()
            map["code"] = bridgeResult.code
            map["msg"] = bridgeResult.msg
            map["data"] = bridgeResult.data
            callback.success(map)
        } else {
            val map = mutableMapOf<String, Any?>()
            map["code"] = bridgeResult.code
            map["msg"] = bridgeResult.msg
            callback.fail(map)
        }
    }

    override fun getActivity(): Activity? {
        return if (context is Activity) context else null
    }
}
