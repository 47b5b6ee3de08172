/*
 * Keeps per-slot ad preload and retry settings in memory, filled from a show_config JSON object
 * that is either read back from SharePrefHelper or received through updateConfig, which also saves
 * it. parseConfigs maps three known keys to AdSlotType entries, and parseAdConfig fills in
 * defaults for any missing field. Entries are only added or replaced, never removed, and getConfig
 * returns null for a type until a parse has stored it.
 */
package com.alralin.nounsdk.proguard.adconfig

import com.bytedance.ug.sdk.luckycat.utils.SharePrefHelper
import org.json.JSONArray
import org.json.JSONObject

object AdConfigManager {

    /**
     * One AdConfig per slot type; a later parse that carries the same key overwrites it, and other
     * keys keep their earlier value.
     */
    private val configsByType: MutableMap<AdSlotType, AdConfig> = HashMap()

    /**
     * 加载本地缓存的广告配置
     */
    fun loadConfig() {
        val config = SharePrefHelper.getInstance().getPref("ad_show_config", JSONObject())
        parseConfigs(config)
    }

    /**
     * 更新广告配置
     * @param data 包含 show_config 的数据对象
     */
    fun updateConfig(data: JSONObject) {
        // If show_config is absent or not an object, nothing is parsed or saved; otherwise it is
        // applied in memory before it is persisted.
        data.optJSONObject("show_config")?.let { showConfig ->
            parseConfigs(showConfig)
            SharePrefHelper.getInstance().setPref("ad_show_config", showConfig)
        }
    }

    /**
     * 根据广告槽位类型获取配置
     * @param type 广告槽位类型
     * @return 对应类型的广告配置，未找到返回null
     */
    fun getConfig(type: AdSlotType): AdConfig? {
        return configsByType[type]
    }

    /**
     * 解析广告配置
     * @param config JSONObject配置
     */
    private fun parseConfigs(config: JSONObject) {
        // Unknown keys are skipped. A known key whose value is not an object still stores an
        // AdConfig with every field at its default.
        config.keys().forEach { key ->
            when (key) {
                "express_ad" -> configsByType[AdSlotType.EXPRESS] =
                    parseAdConfig(config.optJSONObject(key))

                "excitation_ad" -> configsByType[AdSlotType.EXCITATION] =
                    parseAdConfig(config.optJSONObject(key))

                "screen_ad" -> configsByType[AdSlotType.SCREEN] =
                    parseAdConfig(config.optJSONObject(key))
            }
        }
    }

    /**
     * 解析单个广告配置项
     * @param config JSONObject配置项
     * @return AdConfig对象
     */
    private fun parseAdConfig(config: JSONObject?): AdConfig {
        // Defaults when a field is absent are preload on, network "all", retry on, one retry and
        // no reasons; for example {"ad_reload_retry_config":{"max_retry_times":3}} gives true,
        // "all", true, 3 and an empty list.
        val isAdPreloadEnable = config?.optJSONObject("ad_preload_config")?.optBoolean("enable", true) ?: true
        val adNetworkType = config?.optJSONObject("ad_preload_config")?.optString("network_type", "all") ?: "all"
        val isRetryEnable = config?.optJSONObject("ad_reload_retry_config")?.optBoolean("is_retry_enable", true) ?: true
        val maxRetryTimes = config?.optJSONObject("ad_reload_retry_config")?.optInt("max_retry_times", 1) ?: 1
        val retryWhenJSONArray = config?.optJSONObject("ad_reload_retry_config")?.optJSONArray("retry_when")
        // Every retry_when element must be a JSON string, or the cast throws and the exception
        // leaves parseConfigs.
        val retryReasons = retryWhenJSONArray?.map { it as String } ?: emptyList()
        return AdConfig(isAdPreloadEnable, adNetworkType, isRetryEnable, maxRetryTimes, retryReasons)
    }

    /**
     * JSONArray扩展函数，支持类型安全的映射
     * @param T 目标类型
     * @param block 转换函数，输入为JSON元素，输出为指定类型
     * @return 转换后的列表
     */
    private inline fun <T> JSONArray.map(block: (Any) -> T): List<T> {
        val destination = mutableListOf<T>()
        for (i in 0 until length()) {
            val element = get(i)
            destination.add(block(element))
        }
        return destination
    }
}
