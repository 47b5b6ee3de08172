/*
 * Answers ttcjpay.openAppByScheme by starting an ACTION_VIEW intent on the app_scheme URI from the
 * page, so the installed app that handles that scheme opens. Any exception, such as no app
 * matching the URI, is caught, and the callback is never called.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.openAppByScheme")
class OpenAppBySchemeBridge : BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.openAppByScheme"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(context: Context, bridgeParams: JSONObject, callback: ICJPayXBridgeCallback) {
        try {
            val appScheme = bridgeParams.optString("app_scheme")
            val intent = Intent()
            val uri = Uri.parse(appScheme)
            intent.data = uri
            intent.action = Intent.ACTION_VIEW
            context.startActivity(intent)
        } catch (ignored: Exception) {
        }
    }
}
