/*
 * Turns the Alipay signing result into the bridge reply map, and falls back to an empty failure
 * reply if building or sending the success reply throws.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

internal class SignAlipayCallback(private val callback: ICJPayXBridgeCallback): ICJPayAliPaymentService.OnSignResultCallback {
    override fun onResult(code: Int, msg: String?) {
        try {
            val dataObj: JSONObject = JSONObject()
            dataObj.put("code", code)
            // With a null msg, org.json drops the key, so data then holds only "code" while the
            // outer map keeps "msg" as null.
            dataObj.put("msg", msg)
            val resultMap: MutableMap<String, Any?> = mutableMapOf()
            resultMap["code"] = code
            resultMap["msg"] = msg
            resultMap["data"] = dataObj
            callback.success(resultMap)
        } catch (ex: Exception) {
            try {
                val resultMap: Map<String, Any> = emptyMap()
                callback.fail(resultMap)
            } catch (ex: Exception) {

            }
        }
    }
}
