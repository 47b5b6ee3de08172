package com.bytedance.ug.sdk.luckycat.impl.drama

import android.os.Parcelable
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so the detail can travel inside an Intent or Bundle.
 */
@Parcelize
data class DramaUnlockDetail(
    val rewardList: List<Reward>,
    val rit: String,
    val taskKey: String,
    val rewardCountdown: Int,
    val expressRit: String
) : Parcelable
