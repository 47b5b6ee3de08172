/*
 * Picks the pay server base address from the build environment and builds the shared JSON fields,
 * gateway form and headers that pay requests and events carry. Every host getter resolves to
 * getDomain, which reads CJPayBaseConfig.BUILD_ENV on each call. The remaining param and header
 * builders are aliases of three core builders. getLogParams layers scene and business tags over
 * the common log fields, and the header builder adds the caller's extras last.
 */
package com.bytedance.sdk.empay.proguard.animation

import com.android.ttcjpaysdk.base.CJPayBaseConfig
import org.json.JSONObject

/**
 * The pay servers' hosts and the common fields every pay request and event carries.
 */
object ApiHost {
    private const val ONLINE_DOMAIN = "https://tp-pay.example"
    private const val TEST_DOMAIN = "https://tp-pay-boe.example"

    /**
     * Only the build environments "local_test" and "boe" count as test; any other value, including
     * null, selects the online domain.
     */
    @JvmStatic
    fun isTestEnv(): Boolean = "local_test" == CJPayBaseConfig.BUILD_ENV || "boe" == CJPayBaseConfig.BUILD_ENV

    @JvmStatic
    fun getDomain(): String = if (isTestEnv()) TEST_DOMAIN else ONLINE_DOMAIN

    @JvmStatic
    fun getHost(): String = getDomain()

    @JvmStatic
    fun getPayHost(): String = getDomain()

    @JvmStatic
    fun getCashDeskHost(): String = getDomain()

    /** The fields of every pay event: app, merchant, SDK version and device. */
    @JvmStatic
    fun getCommonLogParams(merchantId: String?, appId: String?): JSONObject {
        val json = JSONObject()
        // Any exception from put is swallowed, so the caller still gets whatever fields were set
        // before it.
        try {
            // Null ids become empty strings, so every key is always present in the event.
            json.put("merchant_id", merchantId ?: "")
            json.put("app_id", appId ?: "")
            json.put("aid", CJPayBaseConfig.aid ?: "")
            json.put("device_id", CJPayBaseConfig.deviceId ?: "")
            json.put("sdk_version", ScreenUtils.getSdkVersion())
            json.put("params_for_special", "tppay")
        } catch (e: Exception) {
        }
        return json
    }

    @JvmStatic
    fun getCommonParams(merchantId: String?, appId: String?): JSONObject = getCommonLogParams(merchantId, appId)

    @JvmStatic
    fun buildCommonParams(merchantId: String?, appId: String?): JSONObject = getCommonLogParams(merchantId, appId)

    @JvmStatic
    fun buildEventParams(merchantId: String?, appId: String?): JSONObject = getCommonLogParams(merchantId, appId)

    /** The common fields of an H5 or scheme event, tagged with its scene and business. */
    @JvmStatic
    fun getLogParams(scene: String?, bizTag: String?): JSONObject {
        // Merchant and app ids are left empty here, so only the SDK-level fields (aid, device,
        // version) and the scene and business tags identify the event.
        val json = getCommonLogParams("", "")
        try {
            json.put("scene", scene ?: "")
            json.put("biz_tag", bizTag ?: "")
        } catch (e: Exception) {
        }
        return json
    }

    /** The form of a gateway request: the method, its JSON biz content and the ids. */
    @JvmStatic
    fun buildRequestParams(method: String?, bizContent: String?, appId: String?, merchantId: String?): Map<String, String> {
        // LinkedHashMap keeps insertion order, so the form fields go out in the order they are
        // put.
        val params = LinkedHashMap<String, String>()
        params["method"] = method ?: ""
        params["biz_content"] = bizContent ?: ""
        params["app_id"] = appId ?: ""
        params["merchant_id"] = merchantId ?: ""
        // Seconds since the epoch, truncated: 1700000000999 ms gives "1700000000".
        params["timestamp"] = (System.currentTimeMillis() / 1000).toString()
        params["format"] = "JSON"
        params["charset"] = "utf-8"
        return params
    }

    @JvmStatic
    fun buildParams(method: String?, bizContent: String?, appId: String?, merchantId: String?): Map<String, String> =
        buildRequestParams(method, bizContent, appId, merchantId)

    /** The headers of a pay request; [extra] wins over the common ones. */
    @JvmStatic
    fun buildRequestHeaders(url: String?, method: String?, extra: Map<String, String>?): Map<String, String> {
        // Insertion order is kept. Because putAll runs last, an extra entry X-Tt-Pay-Method=b
        // replaces a method argument of a.
        val headers = LinkedHashMap<String, String>()
        headers["X-Tt-Pay-Sdk-Version"] = ScreenUtils.getSdkVersion()
        // The method and device id headers are left out, not sent empty, when their values are
        // missing.
        if (!method.isNullOrEmpty()) {
            headers["X-Tt-Pay-Method"] = method
        }
        if (!CJPayBaseConfig.deviceId.isNullOrEmpty()) {
            headers["X-Tt-Device-Id"] = CJPayBaseConfig.deviceId
        }
        extra?.let { headers.putAll(it) }
        return headers
    }

    @JvmStatic
    fun buildHeaders(url: String?, method: String?, extra: Map<String, String>?): Map<String, String> =
        buildRequestHeaders(url, method, extra)
}
