/*
 * Holds the top-level settings that Gson reads from JSON. Each field is bound to its snake_case
 * key, and the settings are grouped into per-feature objects: switches, account, privacy, video,
 * ads and skits.
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON keeps its default value.
 */
data class NounSettingsEntity(
    @SerializedName("encrypt_path_list")
    val encryptPathList: List<String> = emptyList(),
    @SerializedName("switch_settings")
    val switchConfigs: SwitchConfigs = SwitchConfigs(),
    @SerializedName("account_config")
    val accountConfig: AccountConfig = AccountConfig(),
    @SerializedName("policy_config")
    val privacyConfig: PrivacyConfig = PrivacyConfig(),
    @SerializedName("video_config")
    val videoConfig: VideoConfig = VideoConfig(),
    @SerializedName("ad_config_list")
    val adConfigList: AdConfigList = AdConfigList(),
    @SerializedName("skit_id_list")
    val skitIdList:MutableList<Int> = mutableListOf(),
    @SerializedName("skit_config")
    val skitConfig: SkitConfig = SkitConfig()
)
