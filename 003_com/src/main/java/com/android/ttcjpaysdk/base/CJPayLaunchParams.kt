/*
 * Holds the launch arguments for a payment session and classifies the session by which inputs are
 * filled. A non-empty payInfo JSON string means a third-party app payment; otherwise a non-empty
 * token means a browser payment. The app id and parameter lookups then read either the parsed
 * payInfo JSON or extraParams, depending on that type.
 */
package com.android.ttcjpaysdk.base

import java.io.Serializable

import com.bytedance.sdk.empay.proguard.util.parseJsonSafely

import org.json.JSONObject

class CJPayLaunchParams(
  @JvmField var extraParams: MutableMap<String, String>? = hashMapOf(),
  @JvmField var hostInfo: CJPayBaseConfig = CJPayBaseConfig(),
  @JvmField var sourceType: Int = 0,
  @JvmField var rooter_create_time: String = "",
  @JvmField var cold_start: String = "",
  @JvmField var nickName: String = "",
  @JvmField var avatar: String = "",
  @JvmField var bindPhone: String = "",
  @JvmField var dypay_version: String = "",
  @JvmField var token: String = "",
  @JvmField var pay_source: String = "",
  @JvmField var payInfo: String = "" //第三方应用支付参数，JSON格式
) : Serializable {

    private var appInfo: PayInfo? = null
    private var payInfoJson: JSONObject? = null

    /**
     * Falls back to parsing the payInfo string whenever appInfo is null.
     */
    private fun getAppInfo(): PayInfo? {
        return appInfo ?: parseAppInfo(getPayInfoJson())
    }

    private fun getPayInfoJson(): JSONObject? {
        return payInfoJson ?: payInfo.parseJsonSafely()
    }

    /**
     * Copies seven string fields from the JSON into a new PayInfo; optString gives an empty string
     * for absent keys, so only a null input yields null.
     */
    private fun parseAppInfo(payInfou: JSONObject?): PayInfo? {
        if (payInfou == null) {
            return null
        }
        val payInfo = PayInfo()
        payInfo.pay_source = payInfou.optString("pay_source")
        payInfo.token = payInfou.optString("token")
        payInfo.dypay_version = payInfou.optString("dypay_version")
        payInfo.version = payInfou.optString("version")
        payInfo.appName = payInfou.optString("appName")
        payInfo.pkgName = payInfou.optString("pkgName")
        payInfo.appId = payInfou.optString("appId")
        return payInfo
    }

    /**
     * payInfo is checked before token, so when payInfo is "{}" and token is "t1", the result is
     * TYPE_THIRD_APP.
     */
    fun getPayType(): PayType {
        return if (payInfo.isNotEmpty()) {
            PayType.TYPE_THIRD_APP
        } else if (token.isNotEmpty()) {
            PayType.TYPE_BROWSER
        } else {
            PayType.TYPE_UNKNOWN
        }
    }

    fun getAppId(): String {
        return if (getPayType() == PayType.TYPE_THIRD_APP) {
            // 从payInfo中取appId
            getAppInfo()?.appId ?: ""
        } else {
            // 网页支付，写死一个
            "browser"
        }
    }

    /**
     * Third-party app payments read the key with optString from the parsed payInfo, which gives an
     * empty string when the key is absent; other types use extraParams, which gives null for a
     * missing key or a null map.
     */
    fun getParam(key: String): String? {
        return if (getPayType() == PayType.TYPE_THIRD_APP) {
            getPayInfoJson()?.optString(key)
        } else {
            extraParams?.get(key)
        }
    }
}
