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

    /** How the host holds the screen: 0 portrait, 1/-1 landscape, 2 and 3 follow the device. */
    @JvmField
    var screenOrientationType: Int = 0

    /** Extra headers the host sends with every cashier request. */
    @JvmField
    var extraParams: Map<String, String>? = null

    /** Which host entry opened the cashier (0 the host's own pay), reported as cashier_source. */
    @JvmField
    var cashierSource: Int = 0

    /** The title the host wants on the result page; "" keeps the cashier's own. */
    @JvmField
    var titleText: String? = ""

    /** The order params the cashier was opened with (merchant_id, trade_no, timestamp...). */
    private var orderParams: Map<String, String>? = null

    fun getParams(): Map<String, String>? = orderParams

    fun setParams(params: Map<String, String>?) {
        orderParams = params
    }

    /** The risk params (null when the host gave none). */
    fun riskInfoParams(): Map<String, String>? = riskInfoParams

    /** The key the wallet keeps this host's per-account settings (fingerprint pay) under. */
    fun getAccountKey(): String = appId ?: ""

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
                copy.screenOrientationType = info.screenOrientationType
                copy.titleText = info.titleText
                copy.extraParams = info.extraParams
                copy.cashierSource = info.cashierSource
                copy.orderParams = info.orderParams
                copy.hostContext = info.hostContext
            }
            return copy
        }
    }
}
