/*
 * Gson model for A/B settings: a tab sort type defaulting to 1 and a reward ad preload
 * configuration.
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

data class NounAbSettingsEntity(
    @SerializedName("tab_sort_type")
    val tabSortType: Int = 1,

    @SerializedName("reward_ad_preload_config")
    val rewardAdPreloadConfig: AbRewardAdPreloadConfig = AbRewardAdPreloadConfig()
) {
    companion object
}
