/*
 * Holds the app-level boot options with their defaults. BootSettings.buildBootConfig fills it
 * field by field from the "app_config" object, and its SerializedName keys match the JSON keys
 * that parser reads.
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

data class BootAppConfig(
    @SerializedName("launch_login_style")
    val launchLoginStyle: String = "normal",
    @SerializedName("max_single_reward")
    val eachEpisodeReward: Int = 0,
    @SerializedName("disable_reward")
    val disableReward: Boolean = false,
    @SerializedName("ad_config_list")
    val adConfigList: AdConfigList = AdConfigList(),
    @SerializedName("skit_load_config")
    val skitLoadConfig: SkitLoadConfig = SkitLoadConfig(),
    @SerializedName("drama_columns")
    val dramaColumns: Int = 2,
    @SerializedName("skip_home_guide")
    val skipHomeGuide: Boolean = false
) {
    companion object
}
