package com.android.ttcjpaysdk.base

import android.content.Context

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

    /** The page the info was made for; not kept when the info is serialized. */
    @Transient
    private var hostContext: Context? = null

    fun setContext(context: Context?) {
        hostContext = context
    }

    fun getContext(): Context? = hostContext

    /** The risk params as a page sent them, each value kept as its text. */
    fun setRiskInfo(riskInfo: Map<String, String>?) {
        riskInfoParams = riskInfo
    }

    fun setRiskInfoParams(params: Map<String, Any>?) {
        riskInfoParams = params?.mapValues { it.value.toString() }
    }

    /** The risk params the services send as risk_str; null when the page gave none. */
    fun buildRiskInfo(): Map<String, String>? = riskInfoParams?.let { LinkedHashMap(it) }

    companion object {
        /** The signed-in user, the device and the host app: the SDK's config, as the host or a page last set them. */
        @JvmStatic
        var uid: String
            get() = CJPayBaseConfig.userId?.toString() ?: ""
            set(value) {
                CJPayBaseConfig.userId = value
            }
        @JvmStatic
        var did: String
            get() = CJPayBaseConfig.deviceId ?: ""
            set(value) {
                CJPayBaseConfig.deviceId = value
            }
        @JvmStatic
        var aid: String
            get() = CJPayBaseConfig.aid ?: ""
            set(value) {
                CJPayBaseConfig.aid = value
            }

        val appContext: Context?
            get() = CJPayBaseConfig.applicationContext

        val appId: String
            get() = aid

        val deviceId: String
            get() = did

        /** A copy of the info for a service call (the services keep what they get). */
        @JvmStatic
        fun build(info: CJPayHostInfo?): CJPayHostInfo = copy(info)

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

        /** The host info a page or an outer-pay scheme sends, in toJson's form; null gives an empty info. */
        @JvmStatic
        fun fromJson(json: JSONObject?): CJPayHostInfo {
            val info = CJPayHostInfo()
            if (json == null) {
                return info
            }
            info.appId = json.optString("app_id")
            info.merchantId = json.optString("merchant_id")
            val risk = json.optJSONObject("risk_info")
            if (risk != null) {
                val params = LinkedHashMap<String, String>()
                for (key in risk.keys()) {
                    params[key] = risk.optString(key)
                }
                info.riskInfoParams = params
            }
            return info
        }

        @JvmStatic
        fun copy(info: CJPayHostInfo?): CJPayHostInfo {
            val copy = CJPayHostInfo()
            if (info != null) {
                copy.appId = info.appId
                copy.merchantId = info.merchantId
                copy.riskInfoParams = info.riskInfoParams?.let { HashMap(it) }
                copy.hostContext = info.hostContext
            }
            return copy
        }
    }
}
