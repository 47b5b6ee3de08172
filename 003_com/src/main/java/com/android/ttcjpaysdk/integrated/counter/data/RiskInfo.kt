package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.json.CJPayObject
import org.json.JSONObject
import java.io.Serializable

/**
 * The risk part of a cashier request: the identity token of a verification, and the host's risk
 * params (risk_str).
 */
class RiskInfo : CJPayObject, Serializable {
    @JvmField
    var identity_token: String? = ""
    @JvmField
    var risk_str: RiskStrInfo? = null

    fun toJson(): JSONObject? = CJPayJsonParser.toJsonObject(this)

    class RiskStrInfo : CJPayObject, Serializable {
        @JvmField
        var riskInfoParamsMap: Map<String, String>? = null

        /** The risk params as one JSON object; empty when the host gave none. */
        fun toJson(): JSONObject {
            val json = JSONObject()
            riskInfoParamsMap?.forEach { (key, value) -> json.put(key, value) }
            return json
        }
    }
}
