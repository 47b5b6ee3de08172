/*
 * Gson model of one skit's entry data, mapping snake_case JSON keys to fields: its id, free and
 * membership-free episode counts, the unlocked range, iaa config, episode price and two URLs.
 */
package com.alralin.nounsdk.proguard.drama2

import com.google.gson.annotations.SerializedName

data class SkitInfo(
    @SerializedName("skit_id")
    val skitId: Long,
    @SerializedName("membership_free_count")
    val membershipFreeCount: Int,
    @SerializedName("free_count")
    val freeCount: Int,
    @SerializedName("skit_unlock_record")
    val skitUnlockRecord: SkitUnlockRecord,
    @SerializedName("iaa_config")
    val iaaConfig: IaaConfig,
    @SerializedName("episode_price")
    val episodePrice: EpisodePrice,
    @SerializedName("recharge_url")
    val rechargeUrl: String,
    @SerializedName("purchase_url")
    val purchaseUrl: String
)
