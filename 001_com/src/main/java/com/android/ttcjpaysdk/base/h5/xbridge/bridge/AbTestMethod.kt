/*
 * Answers the "ttcjpay.abTest" bridge call with the experiment value stored under the given key,
 * wrapped as {data: {ab_setting_value}}. It records an exposure for that key unless the caller
 * sends isExposure as "0".
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.experiment.ExperimentExposure
import com.alralin.nounsdk.proguard.experiment.ExperimentValue
import org.json.JSONException
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.abTest")
class AbTestMethod : BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.abTest"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        val abSettingKey = params.optString("ab_setting_key")
        val isExposure = params.optString("isExposure")
        val tempDic = hashMapOf<String, Any>()
        val dataDic = JSONObject()
        try {
            // An empty string is passed as the default value.
            val value = ExperimentValue<String>(abSettingKey, String::class.java, "")
            val abSettingValue = value.value(false)
            // Only the exact string "0" skips exposure, so an absent isExposure (read as "") or
            // "false" still records it.
            if ("0" != isExposure) ExperimentExposure.record(abSettingKey)
            dataDic.put("ab_setting_value", abSettingValue)
            tempDic["data"] = dataDic
            callback.success(tempDic)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
