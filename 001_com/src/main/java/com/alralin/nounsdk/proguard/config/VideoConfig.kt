/*
 * Maps three video numbers from JSON; absent keys keep 2 free videos, 2 ad-unlocked videos and 200
 * reward.
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

data class VideoConfig(
        @SerializedName("free_video_number")
        val freeVideoCount: Int = 2,
        @SerializedName("ad_unlock_video_number")
        val unlockVideoCount: Int = 2,
        @SerializedName("max_single_reward")
        val eachEpisodeReward: Int = 200,
)
