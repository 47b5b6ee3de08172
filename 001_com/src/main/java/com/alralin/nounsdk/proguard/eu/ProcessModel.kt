package com.alralin.nounsdk.proguard.eu

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProcessModel(
        val limits : Int,
        val actionTimes : Int,
        val times : Int,
        val maxRewardTimes : Int,
        val status : Int
):Parcelable{
    val statusType : Status
        get() {
            // Only codes 1 and 2 are recognised; any other value, including 0 or negatives, reads
            // as NotEnough.
            return when(status){
                2 -> Status.End
                1 -> Status.Available
                else -> Status.NotEnough
            }
        }
    enum class Status{
        Available,NotEnough,End
    }
}
