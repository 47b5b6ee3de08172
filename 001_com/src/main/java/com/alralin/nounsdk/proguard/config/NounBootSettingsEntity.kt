/*
 * Gson model for boot settings that maps app type, app config, tab config and switch settings from
 * snake_case JSON keys, with a default for every field.
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

data class NounBootSettingsEntity(
    @SerializedName("app_type")
    val appType: Int = 1,

    @SerializedName("app_config")
    val appConfig: BootAppConfig = BootAppConfig(),

    @SerializedName("tab_config")
    val tabConfig: TabConfig = TabConfig(),

    @SerializedName("switch_settings")
    val switchConfigs: SwitchConfigs = SwitchConfigs()
)
