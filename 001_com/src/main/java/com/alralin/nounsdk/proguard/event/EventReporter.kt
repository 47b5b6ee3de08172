/*
 * Adds SDK and plugin versions, the app id, blocking and mediation flags, an optional custom tag,
 * caller-configured extra fields and key info to an event's JSON parameters. It then logs the
 * event and forwards it to AppLogProxy.onEventV3. Events are reported synchronously on the calling
 * thread.
 */
package com.alralin.nounsdk.proguard.event

import com.bytedance.alralin.reward.core.helper.RewardGlobals
import com.bytedance.alralin.reward.core.helper.SettingsRefreshManager
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.abcache.AbManager
import org.json.JSONException
import org.json.JSONObject

object EventReporter {

    /** The bridges reach the reporter as EventReporter.getInstance(). */
    @JvmStatic
    fun getInstance(): EventReporter = this

    /**
     * 上报事件
     *
     * @param event 事件名
     * @param params 事件参数
     */
    fun reportEvent(event: String, params: JSONObject? = null) {
        // A non-null argument is mutated in place, so the caller's JSONObject ends up holding
        // every field added below.
        var params = params
        if (params == null) {
            params = JSONObject()
        }
        try {
            // 版本信息
            params.put("alralin_luckycat_version", "1.0.1.0")
            params.put(
                "alralin_luckycat_version_code", LuckyCatSDK.VERSION_CODE.toString()
            )
            params.put("alralin_luckycat_version_name", LuckyCatSDK.VERSION_NAME)
            params.put("alralin_media_sdk_version_code", RewardGlobals.appConfig?.mediaVersionCode)
            params.put("alralin_media_sdk_version_name", RewardGlobals.appConfig?.mediaVersionName)
            params.put(
                "alralin_luckycat_plugin_version_code",
                LuckyCatSDK.getPluginVersionCode().toString()
            )
            params.put("alralin_luckycat_plugin_version_name", LuckyCatSDK.getPluginVersionName())
            // app_id
            params.put("app_id", RewardGlobals.appId)
            // 未指定 source 时默认为 client
            if (!params.has("source")) {
                params.put("source", "client")
            }
            // 是否阻塞
            params.put("alralin_luckycat_is_block", SettingsRefreshManager.isBlocking())
            // 是否使用聚合
            val is_use_mediation: Boolean =
                RewardGlobals.adConfig?.isMediationSdk  == true &&
                        RewardGlobals.adConfig?.isUseMediation  == true
            // This is true only when adConfig exists and both flags are true; a null adConfig
            // gives "false". It is sent as a string, not a JSON boolean.
            params.put("is_use_mediation", is_use_mediation.toString())
            // 自定义tag
            val tag = RewardGlobals.appConfig?.eventTag
            if (!tag.isNullOrEmpty()) {
                params.put("custom_tag", tag)
            }
            // 填充外部扩展字段
            RewardGlobals.appConfig?.extraEventParams?.forEach {
                // Extras are written after the built-in fields, so an extra key with the same name
                // overwrites them. For example, an extra "source" replaces the default "client".
                params.put(it.key,it.value)
            }
            // This runs after the extras, so a jf_key_info from the caller or the extras skips the
            // AbManager lookup. A null lookup result leaves the key absent.
            if (!params.has("jf_key_info")) {
                val jf_key_info = AbManager.getKeyInfos()
                if (jf_key_info != null) {
                    params.put("jf_key_info", jf_key_info)
                }
            }
        } catch (e: JSONException) {
            // A failed put stops filling at that field, but the event is still logged and sent
            // with whatever was already added.
            e.printStackTrace()
        }
        Logger.d("RedPackageLog", "event name = $event  params = $params")
        AppLogProxy.onEventV3(event, params)
    }
}
