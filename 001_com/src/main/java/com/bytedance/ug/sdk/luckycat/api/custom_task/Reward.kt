package com.bytedance.ug.sdk.luckycat.api.custom_task

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * rewardType is a raw string; toRewardType() maps it to a RewardType.
 */
@Parcelize
data class Reward(
    val rewardType: String,
    val rewardAmount: Int
):Parcelable
