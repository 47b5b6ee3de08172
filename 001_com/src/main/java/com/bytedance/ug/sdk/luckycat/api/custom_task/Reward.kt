/*
 * Pairs a reward type string with an integer amount and lets Android's Parcel write and rebuild
 * it.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

import android.os.Parcelable
import android.os.Parcel

data class Reward(
    val rewardType: String,
    val rewardAmount: Int
):Parcelable {
    /**
     * The type is written before the amount, and createFromParcel reads them in that same order,
     * so the two methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rewardType)
        parcel.writeInt(rewardAmount)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reward> = object : Parcelable.Creator<Reward> {
            // A null string read from the parcel becomes an empty string, because rewardType is
            // non-null.
            override fun createFromParcel(parcel: Parcel): Reward = Reward(parcel.readString() ?: "", parcel.readInt())

            override fun newArray(size: Int): Array<Reward?> = arrayOfNulls(size)
        }
    }
}
