/*
 * Holds the timer task values that TimerTaskFetcher reads from the task detail reply, and lets
 * them be passed in a Bundle or Intent as a Parcelable. writeToParcel and the Parcel constructor
 * move the seven fields in one fixed order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import android.os.Parcel
import android.os.Parcelable

class ShortPlayTimerTaskModel() : Parcelable {
    var availableGettingCashMaxAmount = 0
    var availableGettingCashMaxExp = 0
    var residualTaskCount = 0
    var videoViewingDuration = 0
    /**
     * adRit and expressRit are nullable; the fetcher sets them to an empty string rather than null
     * when task_play_conf exists but holds no rit.
     */
    var adRit:String? = null
    var rewardCountdown = 0
    var expressRit:String? = null

    /**
     * Reads must follow writeToParcel's order exactly, ints and strings alike, so adding or
     * reordering a field means changing both methods together.
     */
    constructor(parcel: Parcel) : this() {
        availableGettingCashMaxAmount = parcel.readInt()
        availableGettingCashMaxExp = parcel.readInt()
        residualTaskCount = parcel.readInt()
        videoViewingDuration = parcel.readInt()
        adRit = parcel.readString()
        rewardCountdown = parcel.readInt()
        expressRit = parcel.readString()
    }

    override fun toString(): String {
        return """ShortPlayTimerTaskModel
            [availableGettingCashMaxAmount = $availableGettingCashMaxAmount, availableGettingCashMaxExp = $availableGettingCashMaxExp,
            residualTaskCount = $residualTaskCount, videoViewingDuration = $videoViewingDuration, adRit = ${adRit}, rewardCountdown = $rewardCountdown, expressRit = ${expressRit}]
        """.trimIndent()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(availableGettingCashMaxAmount)
        parcel.writeInt(availableGettingCashMaxExp)
        parcel.writeInt(residualTaskCount)
        parcel.writeInt(videoViewingDuration)
        parcel.writeString(adRit)
        parcel.writeInt(rewardCountdown)
        parcel.writeString(expressRit)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShortPlayTimerTaskModel> {
        override fun createFromParcel(parcel: Parcel): ShortPlayTimerTaskModel {
            return ShortPlayTimerTaskModel(parcel)
        }

        /**
         * Returns an array of nulls for the Parcelable machinery to fill.
         */
        override fun newArray(size: Int): Array<ShortPlayTimerTaskModel?> {
            return arrayOfNulls(size)
        }
    }
}
