/*
 * Builds and sends the SDK's HTTP GET and POST requests through NetClient and turns each reply
 * into a NetResponse. Every URL first passes through addCommonParams. Caller headers are merged
 * with the environment headers from getExtraHeaders. matchesPathRule turns the URL path into the
 * flag given to NetClient. After the call, the reply feeds AbManager, is checked and logged by
 * checkResponse, and is reported as a "noun_network_response" event with its duration and log id.
 * Its server timestamp header then goes to ServerTimeSync. Exceptions are caught and logged, so a
 * failure before any reply is built yields NetResponse.DEFAULT instead of a thrown error.
 */
package com.alralin.nounsdk.proguard.network

import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.applog.AppLog
import com.bytedance.applog.Level
import com.bytedance.pangrowth.net.NetClient
import com.bytedance.sdk.dp.settings.DPGlobalSettings
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.alralin.nounsdk.api.Sdk
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.core.debug.DebugSettings
import com.alralin.nounsdk.proguard.config.AbManager
import com.alralin.nounsdk.proguard.config.SettingsManager
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import com.alralin.nounsdk.proguard.lifecycle.ServerTimeSync
import com.alralin.nounsdk.utils.NounPropertiesUtils
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * A singleton, so the mutable baseUrl below is shared by every caller of getHost and buildUrl.
 */
object NounNetworkHelper {

    /** Scheme and host of the sp API; a debug build or a test points it at another server. */
    @JvmStatic
    var baseUrl: String = "https://sp-api.example"

    fun getHost(): String {
        return Uri.parse(baseUrl).authority ?: "sp-api.example"
    }

    fun buildUrl(path: String): String {
        return "$baseUrl$path"
    }

    /**
     * Entries of headerParams are sent as request headers, not as query parameters.
     */
    fun executeGet3(responseType: Int, url: String, headerParams: Map<String, String>?): NetResponse {
        val baseUrl = addCommonParams(url, true)
        Logger.d("NounNetworkHelper", "get url:$baseUrl")
        var mNetResponse = NetResponse.DEFAULT
        // The timer starts after the URL is built, so the reported duration covers the request and
        // the handling of its reply.
        val startTime = SystemClock.elapsedRealtime()
        try {
            val headers: MutableMap<String, String?> = HashMap()
            // Caller headers are copied first and getExtraHeaders is applied after them, so an
            // environment header replaces a caller header with the same key.
            if (headerParams != null) {
                val it = headerParams.keys.iterator()
                while (it.hasNext()) {
                    val key = it.next()
                    headers[key] = headerParams[key]
                }
            }
            headers.putAll(getExtraHeaders())
            val r = NetClient.get(
                baseUrl,
                headers,
                NounNetworkHelper.matchesPathRule(baseUrl),
            )
            // When NetClient returns null, the result stays NetResponse.DEFAULT, but checking,
            // event logging and time sync still run, with an empty log id.
            if (r != null) {
                mNetResponse = NetResponse(
                    r.success,
                    r.code,
                    r.message,
                    if (r.data == null) "" else r.data,
                    if (r.headers != null && !r.headers.isEmpty()) JSONObject(r.headers).toString() else "",
                    r.headers
                )
                AbManager.updateFromResponse(r)
            }
            NounNetworkHelper.checkResponse(baseUrl, mNetResponse)
            val extra_params: MutableMap<String, Any> = HashMap()
            // x-tt-log-id
            val logId = r?.headers?.filter { (key, value) ->
                key.equals("x-tt-logid", true)
            }?.entries?.firstOrNull()?.value
            // The log id header is matched case-insensitively and the first match wins; when it is
            // absent, "" is logged.
            extra_params["log_id"] = logId ?: ""
            extra_params["method"] = "get"
            // fields
            extra_params["code_str"] = mNetResponse.code.toString()
            extra_params["msg"] = mNetResponse.msg ?: ""
            extra_params["path"] = Uri.parse(baseUrl).path ?: ""
            extra_params["url"] = baseUrl
            // metrics
            val metrics: MutableMap<String, Any> = HashMap()
            val endTime = SystemClock.elapsedRealtime()
            val duration = endTime - startTime
            metrics["duration"] = duration.toDouble()
            metrics["code"] = mNetResponse.code.toDouble()
            // json object
            val allParams = JSONObject(extra_params)
            // Duration in milliseconds and the code are also stored as numbers, beside the string
            // form in code_str.
            allParams.put("duration", duration)
            allParams.put("code", mNetResponse.code)
            // log
            EventLogger.logEvent("noun_network_response", allParams)
            // server timestamp header
            NounNetworkHelper.syncServerTime(duration, r?.headers)
        } catch (ex: Exception) {
            // Anything thrown after mNetResponse was assigned, such as from logging, still leaves
            // that response to be returned.
            Logger.e("NounNetworkHelper", "exception executeGet():" + ex.message)
            ex.printStackTrace()
        }
        return mNetResponse
    }

    fun executePost3(
        responseType: Int,
        url: String,
        urlParams: JSONObject?,
        headers: Map<String, String>?,
        retryForce: Boolean = false
    ): NetResponse {
        val baseUrl = addCommonParams(url, true)
        val paramsStr = if (urlParams == null) "" else urlParams.toString()
        Logger.d("NounNetworkHelper", "post url:$baseUrl, body : $paramsStr")

        val startTime = SystemClock.elapsedRealtime()

        val paramsMap: MutableMap<String, Any?> = HashMap()
        // Top-level keys of the JSON body are copied into a map, and nested objects or arrays stay
        // JSONObject or JSONArray values; a null or empty body gives an empty map.
        if (urlParams != null && urlParams.length() != 0) {
            val xit = urlParams.keys()
            while (xit.hasNext()) {
                val key = xit.next()
                paramsMap[key] = urlParams.opt(key)
            }
        }
        var mNetResponse = NetResponse.DEFAULT
        try {
            val finalHeaders: MutableMap<String, String?> = HashMap()
            if (headers != null) {
                val it = headers.keys.iterator()
                while (it.hasNext()) {
                    val key = it.next()
                    finalHeaders[key] = headers[key]
                }
            }
            finalHeaders.putAll(getExtraHeaders())
            Logger.d("NounNetworkHelper", "final header: $finalHeaders")
            // retryForce only chooses NetClient.postWithRetry over NetClient.post; both get the
            // same URL, body, headers and path-rule flag.
            val r = if (retryForce) {
                NetClient.postWithRetry(
                    baseUrl,
                    paramsMap,
                    finalHeaders,
                    NounNetworkHelper.matchesPathRule(baseUrl),
                )
            } else {
                NetClient.post(
                    baseUrl,
                    paramsMap,
                    finalHeaders,
                    NounNetworkHelper.matchesPathRule(baseUrl),
                )
            }

            if (r != null) {
                mNetResponse = NetResponse(
                    r.success,
                    r.code,
                    r.message,
                    if (r.data == null) "" else r.data,
                    if (r.headers != null && !r.headers.isEmpty()) JSONObject(r.headers).toString() else "",
                    r.headers
                )
                AbManager.updateFromResponse(r)
            }
            NounNetworkHelper.checkResponse(baseUrl, mNetResponse)
            val extra_params: MutableMap<String, Any?> = HashMap()
            // x-tt-log-id
            val logId = r?.headers?.filter { (key, value) ->
                key.equals("x-tt-logid", true)
            }?.entries?.firstOrNull()?.value
            extra_params["log_id"] = logId ?: ""
            extra_params["method"] = "post"
            // fields
            extra_params["code_str"] = mNetResponse.code.toString()
            extra_params["msg"] = mNetResponse.msg ?: ""
            extra_params["path"] = Uri.parse(baseUrl).path ?: ""
            extra_params["url"] = baseUrl
            // metrics
            val metrics: MutableMap<String, Any?> = HashMap()
            val endTime = SystemClock.elapsedRealtime()
            val duration = endTime - startTime
            metrics["duration"] = duration.toDouble()
            metrics["code"] = mNetResponse.code.toDouble()
            // json object
            val allParams = JSONObject(extra_params)
            allParams.put("duration", duration)
            allParams.put("code", mNetResponse.code)
            // log
            EventLogger.logEvent("noun_network_response", allParams)
            // server timestamp header
            NounNetworkHelper.syncServerTime(duration, r?.headers)
        } catch (ex: Exception) {
            Logger.e("NounNetworkHelper", "exception request executePost():" + ex.message)
            ex.printStackTrace()
        }
        return mNetResponse
    }

    /**
     * 正则匹配测略
     */

    private fun matchesPathRule(url: String): Boolean {
        // Rules come from the encryptPathList setting, and Pattern.matches needs the whole path to
        // match: "/api/.*" matches "/api/task" but not "/v1/api/task". The first matching rule
        // returns true.
        val path = Uri.parse(url).path
        val pathRules = SettingsManager.settings.encryptPathList

        try {
            for (rule in pathRules) {
                if (Pattern.matches(rule, path)) {
                    return true
                }
            }
        } catch (e: Exception) {
            // Any exception while matching, such as an invalid pattern, ends the scan with false,
            // even if a later rule would have matched.
            e.printStackTrace()
        }
        return false
    }

    /**
     * 添加 common
     */
    fun addCommonParams(url: String, useHttps: Boolean): String {
        // AppLog appends its common query parameters at Level.L1, using the app context from
        // AppContextHolder.
        var uri = AppLog.addNetCommonParams(
            AppContextHolder.getContext(),
            url,
            useHttps,
            Level.L1,
        )
        try {
            val aid = Uri.parse(uri).getQueryParameter("aid")
            val realAid = ApiContext.appid ?: ""
            // The aid parameter is forced to ApiContext.appid when missing or different, so
            // aid=100 with appid 200 becomes aid=200, and a null appid writes "". Parse errors are
            // ignored, which leaves the AppLog URL unchanged.
            if (TextUtils.isEmpty(aid) || aid != realAid) {
                uri = UrlUtils.replace(uri, "aid", realAid)
            }
        } catch (t: Throwable) {
        }

        // 自定义通链
        val extraParams = HashMap<String, String>()
        // These two version values are fixed literals, while the API version pair is read from
        // Sdk.
        extraParams["alralin_short_play_version_code"] = "1035"
        extraParams["alralin_short_play_version_name"] = "1.0.3.5"
        extraParams["alralin_short_play_api_version_code"] = Sdk.SDK_VERSION_CODE.toString()
        extraParams["alralin_short_play_api_version_name"] = Sdk.SDK_VERSION_NAME
        extraParams["alralin_site_id"] = DPGlobalSettings.getInstance().siteId
        val builder = Uri.parse(uri).buildUpon()

        // appendQueryParameter adds rather than replaces, so a URL that already carries one of
        // these keys gets it twice. HashMap iteration leaves the parameter order unspecified.
        for (key in extraParams.keys) {
            builder.appendQueryParameter(key, extraParams[key])
        }
        uri = builder.build().toString()

        return uri
    }

    /**
     * For each of the two environment headers, the DebugSettings value takes precedence over the
     * stored NounPropertiesUtils value. x-use-ppe becomes "1" when either header is set. For
     * example, fePpeHeader "fe1" with nothing else set gives {x-tt-env-fe: fe1, x-use-ppe: 1}, and
     * with nothing set at all the map is empty.
     */
    fun getExtraHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        val fromTestConfigTT_ENV = DebugSettings.ppeHeader
        if (!fromTestConfigTT_ENV.isNullOrEmpty()) {
            headers["x-tt-env"] = fromTestConfigTT_ENV
            headers["x-use-ppe"] = "1"
        } else {
            val fromFTT_ENV = NounPropertiesUtils.inst(AppContextHolder.getContext()).getString("noun_ppe", "")
            if (!fromFTT_ENV.isNullOrEmpty()) {
                headers["x-tt-env"] = fromFTT_ENV
                headers["x-use-ppe"] = "1"
            }
        }

        val fromTestConfigFE_TT_ENV = DebugSettings.fePpeHeader
        if (!fromTestConfigFE_TT_ENV.isNullOrEmpty()) {
            headers["x-tt-env-fe"] = fromTestConfigFE_TT_ENV
            headers["x-use-ppe"] = "1"
        } else {
            val fromFEND_TT_ENV = NounPropertiesUtils.inst(AppContextHolder.getContext()).getString("noun_feppe", "")
            if (!fromFEND_TT_ENV.isNullOrEmpty()) {
                headers["x-tt-env-fe"] = fromFEND_TT_ENV
                headers["x-use-ppe"] = "1"
            }
        }
        return headers
    }

    /**
     * Only writes log lines; the response itself is never altered, and callers still get it
     * unchanged.
     */
    private fun checkResponse(url: String, response: NetResponse) {
        if (response.isSuccess) {
            try {
                // A body that is not a JSON object throws here, and that case is skipped without
                // any log.
                val json = JSONObject(response.content)
                val errorCode = ResponseUtils.getIntErrorCode(json)
                // An HTTP success whose body reports a nonzero error code through ResponseUtils is
                // still logged as an error, together with its log id and URL.
                if (errorCode != 0) {
                    val logId = response.headers?.filter { (key, value) ->
                        key.equals("x-tt-logid", true)
                    }?.entries?.firstOrNull()?.value ?: ""
                    Logger.e(
                        "RewardNetworkHelper",
                        "error code: " + errorCode + " logid: " + logId + " url: " + url
                    )
                }
            } catch (t: Throwable) {
            }
        } else {
            // A failed HTTP response logs its status code, the case-insensitive log id (or ""),
            // and the URL.
            val logId = response.headers?.filter { (key, value) ->
                key.equals("x-tt-logid", true)
            }?.entries?.firstOrNull()?.value ?: ""

            Logger.e(
                "RewardNetworkHelper",
                "http code: " + response.code + ", logid: " + logId + " url: " + url
            )
        }
    }

    /**
     * The timestamp header is matched case-insensitively; an empty value or one that does not
     * parse as a Long returns without updating anything.
     */
    private fun syncServerTime(russianDoll: Long, headers: Map<String, String>?) {
        val tsStr = headers?.filter { (key, _) ->
            key.equals("x-tt-luckycat-ts", true)
        }?.entries?.firstOrNull()?.value?.takeIf { v -> v.isNotEmpty() }
        val luckyCatTs = tsStr?.toLongOrNull() ?: return
        // ServerTimeSync receives the request's measured duration together with the server
        // timestamp, for example 120 ms and the header's Long value.
        ServerTimeSync.updateServerTime(russianDoll, luckyCatTs)
    }
}
