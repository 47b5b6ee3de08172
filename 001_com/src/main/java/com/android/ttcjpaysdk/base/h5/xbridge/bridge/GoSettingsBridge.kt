/*
 * Answers ttcjpay.goSettings by opening the system Settings screen from the given context; it
 * ignores params and never calls the callback.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.goSettings")
class GoSettingsBridge : BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.goSettings"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        context.startActivity(Intent(Settings.ACTION_SETTINGS))
    }
}
