/*
 * Builds ad lifecycle analytics events as JSONObjects and sends them down two paths: the log
 * methods go to LuckyCatEventAdapter.onAppLogEvent with flat fields, and the report methods go to
 * ThreadedEventReporter.report with a local timestamp and a params object serialized to a string.
 * Most log methods append ad_sdk_type, resolved once from AdTypeUtils on first use and then
 * cached; logInspireAdVerifySuccess and logBannerAdShow do not add it. Booleans are sent as 1 or
 * 0. A JSONException in the try block is printed and the event is still sent with the fields added
 * before it.
 */
package com.alralin.nounsdk.proguard.adconfig

import com.bytedance.alralin.reward.utils.AdSdkType
import com.bytedance.alralin.reward.utils.AdTypeUtils
import com.alralin.nounsdk.proguard.event.ThreadedEventReporter
import com.alralin.nounsdk.proguard.jsbridge.LuckyCatEventAdapter
import org.json.JSONException
import org.json.JSONObject

object AdEventLogger {

    // 懒加载的广告SDK类型
    private val adSdkType: String by lazy {
        AdSdkTypeResolver.resolveAdSdkName()
    }

    @JvmName("resolvedAdSdkType")
    private fun getAdSdkType(): String = adSdkType

    /**
     * 激励视频广告加载
     */
    fun logInspireAdLoad(rit: String, isFirst: Boolean) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
            // Booleans are encoded as integers, so true becomes 1 and false becomes 0.
            json.put("is_first", if (isFirst) 1 else 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("inspire_ad_load", json)
    }

    /**
     * 激励视频广告加载完成
     */
    fun logExcitingAdLoad(
        code: Int,
        rit: String,
        duration: Long,
        hitCache: Boolean,
        isPreload: Boolean,
        isFirst: Boolean,
        hasVideoCache: Boolean
    ) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
            json.put("duration", duration)
            json.put("code", code)
            json.put("hit_cache", if (hitCache) 1 else 0)
            json.put("is_preload", if (isPreload) 1 else 0)
            json.put("is_first", if (isFirst) 1 else 0)
            // hasVideoCache only matters on a cache hit: hitCache true with video cache gives
            // hit_video, hitCache true without it gives hit_obj, and hitCache false gives no_hit
            // whatever hasVideoCache is.
            when {
                hitCache && hasVideoCache -> json.put("cache_status", "hit_video")
                hitCache -> json.put("cache_status", "hit_obj")
                else -> json.put("cache_status", "no_hit")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("alralin_luckycat_exciting_ad_load", json)
    }

    /**
     * 激励视频广告展示
     */
    fun logExcitingAdShow(
        code: Int,
        rit: String,
        duration: Long,
        isAgain: Boolean,
        hitCache: Boolean,
        isFirst: Boolean,
        adn: String,
        hasVideoCache: Boolean,
        extra: JSONObject?
    ) {
        val json = JSONObject()
        try {
            json.put("code", code)
            json.put("rit", rit)
            json.put("duration", duration)
            json.put("is_again", if (isAgain) 1 else 0)
            json.put("hit_cache", if (hitCache) 1 else 0)
            json.put("is_first", if (isFirst) 1 else 0)
            json.put("adn", adn)
            when {
                hitCache && hasVideoCache -> json.put("cache_status", "hit_video")
                hitCache -> json.put("cache_status", "hit_obj")
                else -> json.put("cache_status", "no_hit")
            }
            // Extra fields are copied after the fixed ones, so an extra key such as rit or code
            // replaces the value set above. An extra ad_sdk_type is in turn replaced by
            // addAdSdkType below.
            extra?.let {
                val keys = it.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    json.put(key, it.opt(key))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("alralin_luckycat_exciting_ad_show", json)
    }

    /**
     * 激励视频广告校验成功
     */
    fun logInspireAdVerifySuccess(
        rit: String,
        isAgain: Boolean,
        isFirst: Boolean,
        adn: String,
        hitCache: Boolean,
        hasVideoCache: Boolean,
        extra: JSONObject?
    ) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
            json.put("is_again", if (isAgain) 1 else 0)
            json.put("is_first", if (isFirst) 1 else 0)
            json.put("adn", adn)
            // Same three-way cache_status mapping as in logExcitingAdShow.
            when {
                hitCache && hasVideoCache -> json.put("cache_status", "hit_video")
                hitCache && !hasVideoCache -> json.put("cache_status", "hit_obj")
                else -> json.put("cache_status", "no_hit")
            }
            // As in logExcitingAdShow, extra keys overwrite fixed fields with the same name. Since
            // no ad_sdk_type is added here, one supplied in extra is kept.
            extra?.let { extraJson ->
                val keys = extraJson.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    json.put(key, extraJson.opt(key))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Sent without ad_sdk_type, unlike the load and show events around it.
        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("inspire_ad_verify_success", json)
    }

    /**
     * Banner广告开始加载
     */
    fun logBannerAdLoadStart(rit: String) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("banner_ad_load_start", json)
    }

    /**
     * Banner广告加载完成
     */
    fun logBannerAdLoadFinish(rit: String, code: Int, duration: Long) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
            json.put("code", code)
            json.put("duration", duration)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("banner_ad_load_finish", json)
    }

    /**
     * Banner广告展示
     */
    fun logBannerAdShow(rit: String, code: Int, duration: Long) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
            json.put("code", code)
            json.put("duration", duration)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Sent without ad_sdk_type, while the banner load events include it.
        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("banner_ad_show", json)
    }

    /**
     * 插屏广告开始加载
     */
    fun logScreenAdLoadStart(rit: String) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("screen_ad_load_start", json)
    }

    /**
     * 插屏广告加载完成
     */
    fun logScreenAdLoadFinish(rit: String, code: Int, duration: Long) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
            json.put("code", code)
            json.put("duration", duration)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("screen_ad_load_finish", json)
    }

    /**
     * 插屏广告展示
     */
    fun logScreenAdShow(rit: String, code: Int, duration: Long) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
            json.put("code", code)
            json.put("duration", duration)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("screen_ad_show", json)
    }

    /**
     * Express广告开始加载
     */
    fun logExpressAdLoadStart(rit: String) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("express_ad_load_start", json)
    }

    /**
     * Express广告加载完成
     */
    fun logExpressAdLoadFinish(rit: String, code: Int, duration: Long, hitCache: Boolean) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
            json.put("code", code)
            json.put("duration", duration)
            // Carries only the raw hit_cache flag; there is no cache_status for express ads.
            json.put("hit_cache", if (hitCache) 1 else 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("express_ad_load_finish", json)
    }

    /**
     * Express广告展示
     */
    fun logExpressAdShow(rit: String, code: Int, hitCache: Boolean, duration: Long) {
        val json = JSONObject()
        try {
            json.put("rit", rit)
            json.put("code", code)
            json.put("hit_cache", if (hitCache) 1 else 0)
            json.put("duration", duration)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        json.addAdSdkType()

        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("express_ad_show", json)
    }

    /**
     * 广告SDK类型解析器
     */
    private object AdSdkTypeResolver {
        fun resolveAdSdkName(): String {
            // Any value other than the four listed, including null, becomes "unknown".
            return when (AdTypeUtils.getAdType()) {
                AdSdkType.MEDIATION -> "mediation"
                AdSdkType.OHAYOO -> "ohayoo"
                AdSdkType.OPEN -> "open"
                AdSdkType.OPPO -> "oppo"
                else -> "unknown"
            }
        }
    }

    /**
     * 扩展函数：添加广告SDK类型
     */
    private fun JSONObject.addAdSdkType() {
        // put replaces any ad_sdk_type already present in the object.
        this.put("ad_sdk_type", getAdSdkType())
    }

    /**
     * 广告请求
     */
    fun reportAdRequest(rit: String) {
        // params is stored as a JSON string rather than a nested object, so rit "abc" arrives as
        // params "{\"rit\":\"abc\"}".
        val adShowReq = JSONObject()

        val params = JSONObject()
        params.put("rit", rit)

        adShowReq.put("params", params.toString())
        adShowReq.put("local_time_ms", System.currentTimeMillis())
        ThreadedEventReporter.report("ad_request",adShowReq)
    }


    /**
     * 广告展示
     */
    fun reportAdShow(rit: String){
        // reportAdShow and reportAdShowError send the same ad_show event name; they differ only in
        // show_result.
        val adShowReq = JSONObject()
        adShowReq.put("local_time_ms", System.currentTimeMillis())

        val params = JSONObject()
        params.put("rit", rit)
        // show_result is an empty string here, while reportAdShowError fills it with a serialized
        // object.
        params.put("show_result", "")
        adShowReq.put("params", params.toString())
        ThreadedEventReporter.report("ad_show", adShowReq)
    }

    /**
     * 广告展示错误
     */
    fun reportAdShowError(errorCode:Int,sdkErrorCode:Int,msg:String,rit:String){
        val adShowReq = JSONObject()
        adShowReq.put("local_time_ms", System.currentTimeMillis())

        val params = JSONObject()
        params.put("rit", rit)
        // show_result is serialized into params, which is serialized again into the event, so the
        // error details arrive double-encoded. Its code is 0, with the error fields nested under
        // data.
        val show_result = JSONObject().apply {
            put("code",0)
            val data = JSONObject().apply {
                put("sdk_error_code", sdkErrorCode)
                put("error_code",errorCode )
                put("error_msg", msg)
            }
            put("data", data)
        }
        params.put("show_result",show_result.toString())
        adShowReq.put("params", params.toString())
        ThreadedEventReporter.report("ad_show", adShowReq)
    }

    /**
     * 广告回调
     */
    fun reportAdCallback(rit: String) {
        // Like reportAdRequest, only rit goes into params, but the timestamp is set before params.
        val adShowReq = JSONObject()
        adShowReq.put("local_time_ms", System.currentTimeMillis())
        val params = JSONObject()
        params.put("rit", rit)
        adShowReq.put("params", params.toString())
        ThreadedEventReporter.report("ad_callback", adShowReq)
    }

    /**
     * One step of a reward-video launch through the task center: 0 launched, 2 and 3 failed with
     * result code 90040 / 90041, 4 rewarded with result code 6.
     */
    @JvmStatic
    fun reportAdEvent(type: Int) {
        val event = JSONObject()
        event.put("local_time_ms", System.currentTimeMillis())
        // type is passed through unchecked; for example 4 gives params "{\"type\":4}".
        event.put("params", JSONObject().put("type", type).toString())
        ThreadedEventReporter.report("ad_event", event)
    }

}
