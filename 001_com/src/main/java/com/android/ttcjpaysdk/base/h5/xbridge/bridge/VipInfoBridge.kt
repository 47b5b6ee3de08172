/*
 * Answers ttcjpay.vipInfo by adding an is_vip flag from CJPaySettingsManager to the page's own
 * params object and returning that same object under "data".
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import org.json.JSONException
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.vipInfo")
class VipInfoBridge(private val bridgeName: String) : BaseCJPayBridgeMethod() {

    /**
     * The no-argument constructor fixes the bridge name to ttcjpay.vipInfo.
     */
    constructor() : this("ttcjpay.vipInfo") {}

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val ret = HashMap<String, Any>()
            try {
                // put changes the incoming params in place, so the caller's object carries is_vip
                // too; a JSONException sends fail with an empty map.
                params.put("is_vip", CJPaySettingsManager.getInstance().isVip())
                ret["data"] = params
                callback.success(ret)
            } catch (e: JSONException) {
                callback.fail(ret)
            }
    }
}
