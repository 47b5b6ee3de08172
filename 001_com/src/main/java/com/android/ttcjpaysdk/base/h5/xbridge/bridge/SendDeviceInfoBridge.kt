/*
 * Answers ttcjpay.sendDeviceInfo by passing the page's "scene" string to MetaSecReporter.report;
 * nothing goes back through the callback.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.metasec.MetaSecReporter
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.sendDeviceInfo")
class SendDeviceInfoBridge : BaseCJPayBridgeMethod() {

    private val bridgeName = "ttcjpay.sendDeviceInfo"

    override fun getName(): String {

        return bridgeName
    }

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        MetaSecReporter.report(params.optString("scene"))
    }
}
