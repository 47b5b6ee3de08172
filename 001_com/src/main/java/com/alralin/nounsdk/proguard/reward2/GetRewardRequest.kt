/*
 * Input for RewardApi.getReward: taskKey is required, and the other fields have defaults.
 */
package com.alralin.nounsdk.proguard.reward2

import org.json.JSONObject

data class GetRewardRequest(
    val taskKey: String,
    val rewardExt: JSONObject? = null,
    val is_sub_rit: Boolean = false,
    val urlParams: Map<String, String>? = null,
)
