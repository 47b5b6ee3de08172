/*
 * Keeps the SDK boot settings in memory. load first restores the last cached boot JSON and then
 * starts a network fetch. On success, FetchCallback saves the user info, caches the raw data,
 * applies the AB parameters from the body's "extra" object and rebuilds bootConfig and rawJson
 * before notifying the caller. buildBootConfig tolerates partial input: each missing object or
 * out-of-range value falls back to the model's default.
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.Gson
import com.alralin.nounsdk.api.utils.ApiSp
import com.alralin.nounsdk.proguard.account4.LoginService
import org.json.JSONObject

object BootSettings {

    /**
     * Holds defaults until a cache restore or a successful fetch replaces it, and each replacement
     * comes from buildBootConfig.
     */
    var bootConfig: NounBootSettingsEntity = NounBootSettingsEntity()
        private set

    /**
     * Fetching replaces this only when ab_params parses and contains an "sp_api" object.
     */
    var abConfig: NounAbSettingsEntity = NounAbSettingsEntity()

    /**
     * Holds the JSON text that produced the current bootConfig. It stays empty until cached or
     * fetched data exists.
     */
    var rawJson: String = ""
        private set

    /**
     * Holds the whole "extra" object as text and is written only together with abConfig.
     */
    var extraJson: String = ""
        private set

    /**
     * The cache is restored first so callers have the last known config while the fetch is in
     * flight. A successful fetch then overwrites it.
     */
    fun load(callback: ErrorCallback) {
        restoreFromCache()
        fetch(callback)
    }

    private fun restoreFromCache() {
        // An empty string here means nothing has been cached yet.
        val raw = ApiSp.getInstance("").getString("noun_boot_settings_data", "")
        if (!raw.isNullOrEmpty()) {
            bootConfig = buildBootConfig(JSONObject(raw))
            rawJson = raw
        }
    }

    private fun fetch(callback: ErrorCallback) {
        ConfigFetcher.fetchBootSettings(FetchCallback(callback))
    }

    private fun buildBootConfig(data: JSONObject): NounBootSettingsEntity {
        // Only 1 or 2 are kept. For example, 3 or a missing key gives 1.
        val appType = data.optInt("app_type", 1).takeIf { it == 1 || it == 2 } ?: 1

        // A negative max_single_reward becomes 0. A drama_columns value other than 2 or 3 becomes
        // 2, so 4 gives 2.
        val appConfig = data.optJSONObject("app_config")?.let { appData ->
            BootAppConfig(
                launchLoginStyle = appData.optString("launch_login_style", "normal"),
                eachEpisodeReward = appData.optInt("max_single_reward", 0).takeIf { it >= 0 } ?: 0,
                disableReward = appData.optBoolean("disable_reward", false),
                adConfigList = appData.optJSONObject("ad_config_list")?.let { adData ->
                    AdConfigList(
                        splashAdConfig = adData.optJSONObject("splash_ad_config")?.let { s ->
                            SplashAdConfig(
                                hotStartInterval = s.optInt("hot_start_interval", 300),
                                loadTimeout = s.optInt("ad_load_timeout", 3000),
                                timeoutTotal = s.optInt("timeout_total", 6000),
                                rit = s.optString("rit_id", "")
                            )
                        } ?: SplashAdConfig()
                    )
                } ?: AdConfigList(),
                skitLoadConfig = appData.optJSONObject("skit_load_config")?.let { s ->
                    SkitLoadConfig(
                        pollingInterval = s.optLong("polling_interval", 1000L),
                        firstSplashAdShow = s.optBoolean("is_enable_load_with_splash_ad", false)
                    )
                } ?: SkitLoadConfig(),
                dramaColumns = appData.optInt("drama_columns", 2).takeIf { it == 2 || it == 3 }
                    ?: 2
            )
        } ?: BootAppConfig()

        // parseColor checks only the length and the leading '#', not the hex digits. For example,
        // "#12" gives the fallback, but "#GGGGGG" passes.
        val tabConfig = data.optJSONObject("tab_config")?.let { tabData ->
            // Accepts only "#RRGGBB" or "#AARRGGBB", otherwise the fallback
            fun parseColor(value: String, fallback: String): String =
                value.takeIf { it.length == 7 || it.length == 9 }?.takeIf { it[0] == '#' }
                    ?: fallback

            // An absent or empty tab_detail_list yields the four default tabs. Non-object items
            // and items with an empty tab_name are dropped, and if every item is dropped the list
            // is empty rather than the defaults.
            TabConfig(
                tabList = tabData.optJSONArray("tab_detail_list")?.let { arr ->
                    if (arr.length() > 0) {
                        (0 until arr.length()).mapNotNull { i ->
                            val item = arr.get(i) as? JSONObject ?: return@mapNotNull null
                            val tabName = item.optString("tab_name", "")
                            val tabTitle = item.optString("tab_title", "")
                            val tabIconSelected = item.optString("tab_icon_selected", "")
                            val tabIconUnselected = item.optString("tab_icon_unselected", "")
                            if (tabName.isNotEmpty()) NounTabSetting(tabName, tabTitle, tabIconSelected, tabIconUnselected) else null
                        }
                    } else null
                } ?: listOf(
                    NounTabSetting("home_page"),
                    NounTabSetting("push_page"),
                    NounTabSetting("money_page"),
                    NounTabSetting("profile_page")
                ),
                tabShow = tabData.optString("tab_show", "home_page"),
                titleColorSelected = parseColor(
                    tabData.optString("title_color_selected", "#E64949"),
                    "#E64949"
                ),
                titleColorUnselected = parseColor(
                    tabData.optString("title_color_unselected", "#80EAEAEA"),
                    "#80EAEAEA"
                )
            )
        } ?: TabConfig()

        // The plugin block list stays a raw string, defaulting to "[]".
        val switchSettings = data.optJSONObject("switch_settings")?.let { s ->
            SwitchConfigs(
                splashAdEnable = s.optBoolean("is_splash_ad_enable", false),
                splashAdHotStartEnable = s.optBoolean("is_splash_ad_hot_start_enable", false),
                pluginBlockList = s.optString("noun_sdk_plugin_block_list", "[]"),
                pluginMode = s.optString("noun_sdk_plugin_mode", "1"),
                isSplashAdEnable = s.optBoolean("is_boot_splash_ad_enable", false),
                isSkitLoadEnable = s.optBoolean("is_skit_load_enable", false)
            )
        } ?: SwitchConfigs()

        return NounBootSettingsEntity(
            appType = appType,
            appConfig = appConfig,
            tabConfig = tabConfig,
            switchConfigs = switchSettings,
        )
    }

    /**
     * ab_params is a JSON string nested inside ab_config, so it is parsed a second time, and only
     * its "sp_api" object is mapped by Gson. A missing extra or ab_config returns without changes.
     * A missing ab_params gives an empty string whose parse error runCatching swallows, so
     * abConfig and extraJson keep their old values.
     */
    private fun applyAbConfig(extra: JSONObject?) {
        runCatching {
            JSONObject(extra?.optJSONObject("ab_config")?.optString("ab_params") ?: return)
                .optJSONObject("sp_api")
                ?.toString()
                ?.let { Gson().fromJson(it, NounAbSettingsEntity::class.java) }
                ?.let {
                    abConfig = it
                    extraJson = extra.toString()
                }
        }
    }

    private fun saveToCache(data: String) {
        // Uses the same key that restoreFromCache reads.
        ApiSp.getInstance("").put("noun_boot_settings_data", data)
    }

    class FetchCallback(
        private val callback: ErrorCallback
    ) : BootSettingsCallback {

        /**
         * The cache is written before parsing, so the next launch restores this payload. The
         * callback fires last so that listeners see the updated bootConfig, abConfig and rawJson.
         */
        override fun onSuccess(data: JSONObject, body: JSONObject, headers: Map<String, String>?) {
            LoginService.saveUserInfo(data.optJSONObject("user_info"), headers)
            val raw = data.toString()
            saveToCache(raw)
            applyAbConfig(body.optJSONObject("extra"))
            bootConfig = buildBootConfig(data)
            rawJson = raw
            callback.onComplete()
        }

        override fun onFailure() {
            // The cached or default config stays in place, and the caller gets code -1 with an
            // empty message.
            callback.onError(-1, "")
        }
    }
}
