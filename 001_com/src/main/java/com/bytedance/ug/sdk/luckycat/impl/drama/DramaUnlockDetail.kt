/*
 * Holds the parsed detail of one drama unlock task and implements Parcelable by hand, writing and
 * reading its fields in one fixed order.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.os.Parcelable
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import android.os.Parcel

data class DramaUnlockDetail(
    val rewardList: List<Reward>,
    val rit: String,
    val taskKey: String,
    val rewardCountdown: Int,
    val expressRit: String
) : Parcelable {
    /**
     * This write order must match the argument order in createFromParcel. Swapping two writeString
     * calls would silently mix up rit, taskKey and expressRit.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(rewardList)
        parcel.writeString(rit)
        parcel.writeString(taskKey)
        parcel.writeInt(rewardCountdown)
        parcel.writeString(expressRit)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DramaUnlockDetail> = object : Parcelable.Creator<DramaUnlockDetail> {
            // Reads mirror writeToParcel; a null list or string read back falls back to an empty
            // list or empty string.
            override fun createFromParcel(parcel: Parcel): DramaUnlockDetail = DramaUnlockDetail(
                parcel.createTypedArrayList(Reward.CREATOR) ?: arrayListOf(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readString() ?: ""
            )

            override fun newArray(size: Int): Array<DramaUnlockDetail?> = arrayOfNulls(size)
        }
    }
}
