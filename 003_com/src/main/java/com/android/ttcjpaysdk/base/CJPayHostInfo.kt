package com.android.ttcjpaysdk.base

import org.json.JSONObject
import java.io.Serializable

/**
 * The merchant a pay page works for: its app and merchant ids, and the risk params it sends.
 */
class CJPayHostInfo : Serializable {
    @JvmField
    var appId: String? = ""
    @JvmField
    var merchantId: String? = ""
    @JvmField
    var riskInfoParams: Map<String, String>? = null

    companion object {
        /** The host info as the H5 pages get it; null gives an empty object. */
        @JvmStatic
        fun toJson(info: CJPayHostInfo?): JSONObject {
            val json = JSONObject()
            if (info == null) {
                return json
            }
            json.put("app_id", info.appId ?: "")
            json.put("merchant_id", info.merchantId ?: "")
            info.riskInfoParams?.let { json.put("risk_info", JSONObject(it)) }
            return json
        }

        @JvmStatic
        fun copy(info: CJPayHostInfo?): CJPayHostInfo {
            val copy = CJPayHostInfo()
            if (info != null) {
                copy.appId = info.appId
                copy.merchantId = info.merchantId
                copy.riskInfoParams = info.riskInfoParams?.let { HashMap(it) }
            }
            return copy
        }
    }
}
