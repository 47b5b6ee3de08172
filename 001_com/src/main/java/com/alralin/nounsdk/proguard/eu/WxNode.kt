package com.alralin.nounsdk.proguard.eu

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable because WxTaskDetail, itself Parcelable, carries a list of these.
 */
@Parcelize
data class WxNode(
        val no : Int,
        val rewardType : String,
        val rewardAmount : Int,
        val desc : String
):Parcelable
