/*
 * Parses the identity-OCR service's JSON result and reports it through success. "code" mirrors
 * "type" as 0, 1 or 2, and "type" carries card_input_type. Only code 0 adds the recognised id_name
 * and id_code. Any other type value, or text that fails to parse, reports nothing.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.android.ttcjpaysdk.base.service.ICJPayServiceRetCallBack
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

internal class OcrIdentityCallback(private val callback: ICJPayXBridgeCallback) : ICJPayServiceRetCallBack {

    override fun onResult(result: String?, bs: ByteArray?) {
        try {
            val jsonObject = JSONObject(result)
            val type = jsonObject.optString("type")
            val name = jsonObject.optString("id_name")
            val idCard = jsonObject.optString("id_code")
            // optInt gives 0 when card_input_type is absent.
            val cardInputType = jsonObject.optInt("card_input_type")
            val retMap = HashMap<String, Any>()
            if ("0" == type) {
                retMap["code"] = 0
                retMap["id_name"] = name
                retMap["id_code"] = idCard
                retMap["type"] = cardInputType
                callback.success(retMap)
            } else if ("1" == type) {
                retMap["code"] = 1
                retMap["type"] = cardInputType
                callback.success(retMap)
            } else if ("2" == type) {
                retMap["code"] = 2
                retMap["type"] = cardInputType
                callback.success(retMap)
            }
        } catch (ignored: Exception) {
        }
    }
}
