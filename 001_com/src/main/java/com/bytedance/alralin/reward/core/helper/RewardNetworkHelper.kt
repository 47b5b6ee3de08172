/*
 * Sends the reward feature's GET and POST calls through NetClient and wraps each result in a
 * NetResponse. A call first checks SettingsRefreshManager for a blocked URL, then adds common
 * query parameters and headers. It sends the request, records the result with AbManager and logs
 * any failure. Every completed attempt is reported to MonitorHelper and the app-log adapter. init
 * must run first so that appConfig and encryptionDisabled hold the current RewardConfig values.
 */
package com.bytedance.alralin.reward.core.helper

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import com.bykv.vk.openvk.TTVfSdk
import com.bytedance.applog.Level
import com.bytedance.pangrowth.net.NetClient
import com.bytedance.pangrowth.net.NetworkManager
import com.bytedance.alralin.reward.IAppConfig
import com.bytedance.alralin.reward.api.RewardConfig
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.alralin.reward.utils.AdSdkUtil
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.alralin.nounsdk.proguard.abcache.AbManager
import com.alralin.nounsdk.proguard.event.MonitorHelper
import com.alralin.nounsdk.proguard.jsbridge.LuckyCatEventAdapter
import org.json.JSONObject
import java.util.HashMap
import java.util.regex.Pattern

object RewardNetworkHelper {

    /**
     * Set by init from config.redConfig.appConfig; it stays null when no config is given, and
     * addCommonParams then leaves out media_extra.
     */
    private var appConfig: IAppConfig? = null

    /**
     * Only a real Boolean under the debug key "disable_enc" turns this on; a missing key, a string
     * such as "true" or a null config all give false.
     */
    private var encryptionDisabled: Boolean = false

    fun init(context: Context, config: RewardConfig?) {
        appConfig = config?.redConfig?.appConfig
        encryptionDisabled = config?.redConfig?.debugSettings?.get("disable_enc") as? Boolean ?: false
        NetworkManager.init(context.applicationContext)
    }

    /** Where a debug build (or a test) sends the reward API instead; null keeps the release hosts. */
    @JvmStatic
    var debugBaseUrl: String? = null

    /**
     * A non-null debugBaseUrl always wins; otherwise RewardGlobals.rewardEnabled picks one of the
     * two fixed hosts, taking the first when it is true.
     */
    fun getBaseUrl(): String? {
        debugBaseUrl?.let { return it }
        return if (RewardGlobals.rewardEnabled) {
            "https://boe-reward-api.example"
        } else {
            "https://reward-api.example"
        }
    }

    fun executeGet2(method: Int, url: String, params: Map<String, String>?): NetResponse {
        // A blocked URL gets the mock response straight away, so no request is sent and no
        // monitoring event is reported for it.
        if (SettingsRefreshManager.isUrlBlocked(url)) {
            return SettingsRefreshManager.buildMockResponse()
        }

        var getUrl = addCommonParams(url, shjFilter = true)
        // switch_app=1 is appended after the common parameters, so it sits at the end of the final
        // query string.
        if (RewardGlobals.pushEnabled) {
            getUrl = Uri.parse(getUrl).buildUpon()
                .appendQueryParameter("switch_app", "1").build().toString()
        }

        Logger.d(
            "RewardNetworkHelper", "get url:$getUrl"
        )

        // This default is returned if NetClient gives null or throws before the response is built.
        var netResponse = NetResponse.DEFAULT
        val start = SystemClock.elapsedRealtime()
        try {
            // Entries of params become request headers, not query parameters; buildHeaders is
            // merged second, so its values replace any caller header with the same key.
            var allHeaders: MutableMap<String, String?> = HashMap()
            params?.forEach { (k, v) -> allHeaders[k] = v }
            allHeaders.putAll(buildHeaders())

            val execute = NetClient.get(
                getUrl,
                allHeaders,
                matchesWhitelist(getUrl)
            )
            if (execute != null) {
                // The response headers are kept twice, as a JSON string and as the raw map,
                // because findLogId and logResponse later read the map.
                val headers =
                    if (execute.headers.isNullOrEmpty()) "" else JSONObject(execute.headers).toString()
                netResponse = NetResponse(
                    execute.success,
                    execute.code,
                    execute.message,
                    if (execute.data is String) execute.data else "",
                    headers,
                    execute.headers,
                )
                AbManager.updateKeyInfos(execute)
            }
            // logResponse only writes to the log; the returned NetResponse is the same whatever it
            // finds.
            logResponse(getUrl, netResponse)

            val eventParams = HashMap<String, Any?>().apply {
                this["log_id"] = findLogId(execute?.headers)
                this["method"] = "get"
                this["code_str"] = netResponse.code.toString()
                this["msg"] = netResponse.msg ?: ""
                this["path"] = Uri.parse(getUrl).path ?: ""
                this["url"] = getUrl
            }
            val metricsParams = HashMap<String, Double>().apply {
                // The duration is measured on the monotonic clock in milliseconds; for example a
                // start at 1000 and a finish at 1250 gives 250.0 here and 250 in the app-log
                // event.
                val duration = SystemClock.elapsedRealtime() - start
                this["duration"] = duration.toDouble()
                this["code"] = netResponse.code.toDouble()
            }
            // MonitorHelper needs string values, so the map is stringified, and a null log id
            // would be sent as "".
            MonitorHelper.instance.reportMetrics("alralin_luckycat_network_response", eventParams.mapValues { it.value?.toString() ?: "" }, metricsParams)
            LuckyCatEventAdapter.INSTANCE.onAppLogEvent(
                "alralin_luckycat_network_response",
                JSONObject(eventParams).apply {
                    this.put("duration", (metricsParams["duration"] ?: 0.0).toLong())
                    this.put("code", netResponse.code)
                }
            )
        } catch (e: Exception) {
            Logger.e("RewardNetworkHelper", "exception executeGet():" + e.message)
            e.printStackTrace()
        }
        return netResponse
    }

    fun executePost2(
        method: Int,
        url: String,
        json: JSONObject?,
        params: Map<String, String>?
    ): NetResponse {
        if (SettingsRefreshManager.isUrlBlocked(url)) {
            return SettingsRefreshManager.buildMockResponse()
        }

        var getUrl = addCommonParams(url, shjFilter = true)
        if (RewardGlobals.pushEnabled) {
            getUrl = Uri.parse(getUrl).buildUpon()
                .appendQueryParameter("switch_app", "1").build().toString()
        }

        Logger.d(
            "RewardNetworkHelper",
            "post ${"url:" + getUrl + ", body : " + (json?.toString() ?: "")}"
        )

        var netResponse = NetResponse.DEFAULT
        val start = SystemClock.elapsedRealtime()
        val jsonMap: MutableMap<String, Any?> = HashMap()
        // The body is flattened one level into a map for NetClient.post; nested objects stay as
        // JSONObject or JSONArray values, and a null or empty body sends an empty map.
        if (json != null && json.length() != 0) {
            json.keys().forEach { jsonMap[it] = json.opt(it) }
        }
        try {
            var allHeaders: MutableMap<String, String?> = HashMap()
            params?.forEach { (k, v) -> allHeaders[k] = v }
            allHeaders.putAll(buildHeaders())
            // This debug log prints every header, including the ones from HeaderHelper.
            Logger.d("RewardNetworkHelper", "final header: " + allHeaders)
            val execute = NetClient.post(
                getUrl, jsonMap, allHeaders,
                matchesWhitelist(getUrl)
            )
            if (execute != null) {
                val headers =
                    if (execute.headers.isNullOrEmpty()) "" else JSONObject(execute.headers).toString()
                netResponse = NetResponse(
                    execute.success,
                    execute.code,
                    execute.message,
                    if (execute.data is String) execute.data else "",
                    headers,
                    execute.headers
                )
                AbManager.updateKeyInfos(execute)
            }
            logResponse(getUrl, netResponse)

            val eventParams = HashMap<String, Any?>().apply {
                this["log_id"] = findLogId(execute?.headers)
                this["method"] = "post"
                this["code_str"] = netResponse.code.toString()
                this["msg"] = netResponse.msg ?: ""
                this["path"] = Uri.parse(getUrl).path ?: ""
                this["url"] = getUrl
            }
            val metricsParams = HashMap<String, Double>().apply {
                val duration = SystemClock.elapsedRealtime() - start
                this["duration"] = duration.toDouble()
                this["code"] = netResponse.code.toDouble()
            }
            MonitorHelper.instance.reportMetrics("alralin_luckycat_network_response", eventParams.mapValues { it.value?.toString() ?: "" }, metricsParams)
            LuckyCatEventAdapter.INSTANCE.onAppLogEvent(
                "alralin_luckycat_network_response",
                JSONObject(eventParams).apply {
                    this.put("duration", (metricsParams["duration"] ?: 0.0).toLong())
                    this.put("code", netResponse.code)
                }
            )
        } catch (e: Exception) {

            Logger.e("RewardNetworkHelper", "exception request executePost():" + e.message)
            e.printStackTrace()
        }
        return netResponse
    }

    /**
     * The result is passed as NetClient's third argument. It is true only when encryption is not
     * disabled and the whole URL path matches one of the settings patterns, because
     * Pattern.matches needs a full match.
     */
    private fun matchesWhitelist(url: String): Boolean {
        if (encryptionDisabled) {
            return false
        }
        val uri = Uri.parse(url)
        val path = uri.path
        val encryptPaths = LuckyCatSettingsManager.getEncryptPaths()
        try {
            return encryptPaths.any { Pattern.matches(it, path) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun addCommonParams(url: String, shjFilter: Boolean): String {
        // RewardGlobals.context must be set before this runs, or the !! throws; a null result from
        // AppLogProxy falls back to the URL that was passed in.
        var baseUrl: String = AppLogProxy.addNetCommonParams(
            RewardGlobals.context!!,
            url, shjFilter, Level.L1
        ) ?: url

        try {
            // 若返回的aid与配置的aid不同，则替换为配置的aid
            val aidVal = Uri.parse(baseUrl).getQueryParameter("aid")
            val aid = RewardGlobals.appId
            // An empty or missing aid is left alone; only a different non-empty value is replaced.
            if (!TextUtils.isEmpty(aidVal) && aidVal != aid) {
                baseUrl = UrlUtils.replace(baseUrl, "aid", aid)
            }
        } catch (ignored: Throwable) {
        }

        val data = HashMap<String, String?>().apply {
            this["alralin_luckycat_version_code"] = LuckyCatSDK.VERSION_CODE.toString()
            this["alralin_luckycat_version_name"] = LuckyCatSDK.VERSION_NAME
            this["alralin_media_sdk_version_code"] = RewardGlobals.appConfig?.mediaVersionCode ?: ""
            this["alralin_media_sdk_version_name"] = RewardGlobals.appConfig?.mediaVersionName ?: ""
            this["alralin_ad_version"] = if (AdSdkUtil.isOppo()) TTVfSdk.getVfManager().sdkVersion else TTAdSdk.getAdManager().sdkVersion
            val adConfig = RewardGlobals.adConfig
            // This is "true" only when the ad config exists and both mediation flags are set;
            // otherwise it is "false".
            this["is_use_mediation"] = (adConfig != null && adConfig.isMediationSdk && adConfig.isUseMediation).toString()
            if (!RewardGlobals.toastEnabled) {
                this["_csr"] = "1"
            }
            val mediaExtra = appConfig?.extraQuery
            if (mediaExtra != null) {
                this["media_extra"] = mediaExtra.toString()
            }
        }

        val builder: Uri.Builder = Uri.parse(baseUrl).buildUpon()
        // appendQueryParameter adds values and never replaces them, so a key already in the URL
        // appears twice. HashMap also gives no fixed parameter order.
        for (key in data.keys) {
            builder.appendQueryParameter(key, data[key])
        }

        return builder.build().toString()
    }

    fun buildHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        // Both debug branches set x-use-ppe to 1. When both are on, they add separate env headers,
        // x-tt-env and x-tt-env-fe, side by side.
        if (RewardGlobals.taskEnabled) {
            if (RewardGlobals.sdkVersion.isNotEmpty()) {
                headers["x-use-ppe"] = "1"
                headers["x-tt-env"] = RewardGlobals.sdkVersion
            }
        }

        if (RewardGlobals.redDotEnabled) {
            if (RewardGlobals.packageName.isNotEmpty()) {
                headers["x-use-ppe"] = "1"
                headers["x-tt-env-fe"] = RewardGlobals.packageName
            }
        }
        // HeaderHelper's headers are merged last, so they override any key set above.
        headers.putAll(HeaderHelper.buildHeaders())
        return headers
    }


    private fun findLogId(headers: Map<String, String>?): String {
        // The header name is matched without regard to case, so "X-TT-LOGID" is found too. The
        // first match is used, and a null map or no match gives "".
        return headers?.filterKeys { it.equals("x-tt-logid", ignoreCase = true) }
            ?.entries?.firstOrNull()?.value ?: ""
    }

    private fun logResponse(url: String, response: NetResponse) {
        // A failed HTTP call logs its status code and returns without reading the body.
        if (!response.isSuccess) {
            val logId = findLogId(response.headers)
            Logger.e(
                "RewardNetworkHelper", "http code: ${response.code}, logid: $logId url: $url"
            )
            return
        }
        try {
            // A successful call can still carry an error in its JSON body; any non-zero error code
            // is logged, while a body that is not valid JSON is ignored.
            val errorCode = ResponseUtils.getIntErrorCode(JSONObject(response.content))
            if (errorCode != null && errorCode != 0) {
                val logId = findLogId(response.headers)
                Logger.e(
                    "RewardNetworkHelper", "error code: $errorCode logid: $logId url: $url"
                )
            }
        } catch (ignored: Throwable) {
        }
    }
}
