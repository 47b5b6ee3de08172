/*
 * Carries five int counters of a process, maps its status code to an enum, and writes and rebuilds
 * itself through an Android Parcel.
 */
package com.alralin.nounsdk.proguard.eu

import android.os.Parcelable
import android.os.Parcel

data class ProcessModel(
        val limits : Int,
        val actionTimes : Int,
        val times : Int,
        val maxRewardTimes : Int,
        val status : Int
):Parcelable{
    val statusType : Status
        get() {
            // Code 2 gives End, 1 gives Available, and any other value, such as 0 or -1, falls to
            // NotEnough.
            return when(status){
                2 -> Status.End
                1 -> Status.Available
                else -> Status.NotEnough
            }
        }
    enum class Status{
        Available,NotEnough,End
    }

    /**
     * The order must match createFromParcel, which reads the five ints back by position only.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(limits)
        dest.writeInt(actionTimes)
        dest.writeInt(times)
        dest.writeInt(maxRewardTimes)
        dest.writeInt(status)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProcessModel> {
        override fun createFromParcel(source: Parcel): ProcessModel =
            ProcessModel(source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt())

        override fun newArray(size: Int): Array<ProcessModel?> = arrayOfNulls(size)
    }
}
