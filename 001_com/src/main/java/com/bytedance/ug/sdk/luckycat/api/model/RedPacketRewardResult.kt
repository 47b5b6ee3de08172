/*
 * Holds one red packet reward (amounts, display texts and a task strategy type) and lets it pass
 * through a Parcel. writeToParcel writes all twelve fields in constructor order, and CREATOR reads
 * them back by position in that same order, so both sides must change together. A string read back
 * as null becomes "", which keeps every String field non-null.
 */
package com.bytedance.ug.sdk.luckycat.api.model

import android.os.Parcelable

import android.os.Parcel

const val TASK_STRATEGY_TYPE_NORMAL = 0
const val TASK_STRATEGY_TYPE_LARGE = 1

data class RedPacketRewardResult @JvmOverloads constructor(
        var currentAmount: Int = 0,//当前奖励。红包显示的数字
        var rewardType: String = "",
        var displayUnit: String = "",
        var displayBtn: String = "",
        var displayTitleFirst: String = "",
        var displayTitleSecond: String = "",
        var displayTitleThird: String = "",
        var rewardTotalAmount: Int = 0,
        var rewardTotalGoldAmount: Int = 0,
        var gold: Int = 0,
        var amount: Int = 0,
        var taskStrategyType: Int = TASK_STRATEGY_TYPE_NORMAL //任务展示策略 0:不展示加速器样式，一次性展示完成 1:默认展示加速器样式，动画结束弹详情挽留
): Parcelable {
    /**
     * The layout is one int, six strings and five ints. A field added, removed or reordered here
     * but not in createFromParcel shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currentAmount)
        parcel.writeString(rewardType)
        parcel.writeString(displayUnit)
        parcel.writeString(displayBtn)
        parcel.writeString(displayTitleFirst)
        parcel.writeString(displayTitleSecond)
        parcel.writeString(displayTitleThird)
        parcel.writeInt(rewardTotalAmount)
        parcel.writeInt(rewardTotalGoldAmount)
        parcel.writeInt(gold)
        parcel.writeInt(amount)
        parcel.writeInt(taskStrategyType)
    }

    /**
     * 0 means the parcel carries no file descriptors that need special handling.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedPacketRewardResult> = object : Parcelable.Creator<RedPacketRewardResult> {
            // The arguments map to the constructor by position, in the order they are written.
            // Each readString falls back to "", so null never reaches a String parameter.
            override fun createFromParcel(parcel: Parcel): RedPacketRewardResult = RedPacketRewardResult(
                parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt()
            )

            override fun newArray(size: Int): Array<RedPacketRewardResult?> = arrayOfNulls(size)
        }
    }
}
