/*
 * Holds one reward claim's answer as constructor values plus two mutable balances, and carries it
 * between Android components as a Parcelable. Most getters are second names for the same
 * constructor values. The cash balance starts from rewardAmount2 and the gold balance from
 * videoRewardAmount, and setRmbAmount or a write to goldAmount changes them later. writeToParcel
 * and createFromParcel share one field order, and the parcel holds both the first values and the
 * current balances, so the rebuilt object matches the one sent.
 */
package com.alralin.nounsdk.proguard.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Result of a red packet reward claim (the "task done" popup): the reward, the texts the done
 * dialog shows, the withdraw offers of redpack.take_cash_list and the ad units.
 * A code other than 0 marks a failed claim that carries only a title.
 */
class DoneInfo(
    val code: Int,
    val cashAmount: Int = 0,
    val displayMessage: String = "",
    val displayTag: String = "",
    val displayUnit: String = "",
    val displayTitle: String = "",
    /** rit of the task_done_popup ad */
    val displayType: Int = 0,
    val adTaskKey: String = "",
    val displayButton: String = "",
    val windowToken: String = "",
    val cashTaskAmount: Int = 0,
    val cashTaskKey: String = "",
    val cashTaskAmount2: Int = 0,
    val cashTaskKey2: String = "",
    /** redpack.take_cash_type, see RedPacketType.withdraw()/coinWithdraw()/ad()/ok() */
    val takeCashType: Int = 0,
    /** rit of the redpack.withdraw ad */
    val entranceId: Int = 0,
    val rewardType: String = "",
    rewardAmount: Int = 0,
    val rewardType2: String = "",
    /** task_done_popup.task_strategy_type, see RedPacketType.NORMAL..AUTO */
    val rewardStrategyType: Int = 0,
    val rewardAmount2: Int = 0,
    val videoRewardAmount: Int = 0,
) : Parcelable {

    /**
     * Kept in a private field because rewardAmount is only a constructor parameter;
     * getRewardAmount and writeToParcel read it from here.
     */
    private val reward: Int = rewardAmount
    /**
     * Starts as rewardAmount2 but, unlike that property, can be replaced through setRmbAmount or
     * by createFromParcel; the amount property reports this value.
     */
    private var rmbAmount: Int = rewardAmount2

    /** the wallet's gold after the claim (reward_data_list's display_gold), updated by the second-reward ad task */
    var goldAmount: Int = videoRewardAmount

    val status: Int get() = code
    /** the wallet's cash after the claim (reward_data_list's display_rmb), updated by the second-reward ad task */
    val amount: Int get() = rmbAmount
    val rewardKind: Int get() = rewardStrategyType
    val taskCashType: Int get() = takeCashType
    val rit: Int get() = displayType
    val takeCashRit: Int get() = entranceId
    /** the task key the done-popup ad claims its reward under */
    val enterFrom: String get() = adTaskKey
    val firstType: String get() = cashTaskKey
    val firstAmount: Int get() = cashTaskAmount
    val secondType: String get() = cashTaskKey2
    val secondAmount: Int get() = cashTaskAmount2

    /**
     * From here to getWithdrawType each getter returns a constructor value that another name also
     * gives, e.g. getAdRit and rit both return displayType.
     */
    fun getErrNo(): Int = code
    fun getRewardAmount(): Int = reward
    fun getWithdrawAmount0(): Int = cashTaskAmount
    fun getWithdrawKey0(): String = cashTaskKey
    fun getWithdrawAmount1(): Int = cashTaskAmount2
    fun getWithdrawKey1(): String = cashTaskKey2
    fun getTaskStrategyType(): Int = rewardStrategyType
    fun getAdKey(): String = adTaskKey
    fun getAdRit(): Int = displayType
    fun getWithdrawType(): Int = takeCashType

    fun setRmbAmount(amount: Int) {
        rmbAmount = amount
    }

    fun title(): String = displayTitle
    /**
     * Returns cashAmount, while the amount property returns the mutable rmbAmount; the two can
     * differ.
     */
    fun amount(): Int = cashAmount
    /** the shown amount: the packet's (task_done_popup) amount */
    fun displayAmount(): Int = cashAmount
    fun moneyUnit(): String = displayUnit
    fun tagText(): String = displayTag
    fun buttonText(): String = displayButton
    fun cashOutButtonText(): String = displayMessage
    fun type(): Int = rewardStrategyType
    /** 1 for coin rewards (large view), 0 for cash */
    fun style(): Int = if (rewardType == "gold") 1 else 0

    /**
     * Lists only the fields that identify the reward, the withdraw offers and the ad; texts and
     * balances are left out.
     */
    override fun toString(): String =
        "DoneInfo(code=$code, cashAmount=$cashAmount, reward=$reward $rewardType, takeCashType=$takeCashType, " +
            "cash0=$cashTaskKey/$cashTaskAmount, cash1=$cashTaskKey2/$cashTaskAmount2, ad=$adTaskKey/$displayType)"

    override fun describeContents(): Int = 0

    /**
     * Writes in exactly the order createFromParcel reads: the constructor arguments first, then
     * the two current balances; adding or moving a field on one side only shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeInt(cashAmount)
        dest.writeString(displayMessage)
        dest.writeString(displayTag)
        dest.writeString(displayUnit)
        dest.writeString(displayTitle)
        dest.writeInt(displayType)
        dest.writeString(adTaskKey)
        dest.writeString(displayButton)
        dest.writeString(windowToken)
        dest.writeInt(cashTaskAmount)
        dest.writeString(cashTaskKey)
        dest.writeInt(cashTaskAmount2)
        dest.writeString(cashTaskKey2)
        dest.writeInt(takeCashType)
        dest.writeInt(entranceId)
        dest.writeString(rewardType)
        dest.writeInt(reward)
        dest.writeString(rewardType2)
        dest.writeInt(rewardStrategyType)
        // The first rewardAmount2 and videoRewardAmount go out too, so the rebuilt object's public
        // properties keep their first values even after the balances change.
        dest.writeInt(rewardAmount2)
        dest.writeInt(videoRewardAmount)
        // Current balances, e.g. rewardAmount2 100 followed by setRmbAmount(250) sends 100 above
        // and 250 here.
        dest.writeInt(rmbAmount)
        dest.writeInt(goldAmount)
    }

    /**
     * Named CREATOR so the companion shows up as the static CREATOR field that Parcelable needs on
     * the class.
     */
    companion object CREATOR : Parcelable.Creator<DoneInfo> {
        override fun createFromParcel(source: Parcel): DoneInfo {
            // Strings that read back as null become empty, matching the constructor defaults.
            val info = DoneInfo(
                source.readInt(),
                cashAmount = source.readInt(),
                displayMessage = source.readString() ?: "",
                displayTag = source.readString() ?: "",
                displayUnit = source.readString() ?: "",
                displayTitle = source.readString() ?: "",
                displayType = source.readInt(),
                adTaskKey = source.readString() ?: "",
                displayButton = source.readString() ?: "",
                windowToken = source.readString() ?: "",
                cashTaskAmount = source.readInt(),
                cashTaskKey = source.readString() ?: "",
                cashTaskAmount2 = source.readInt(),
                cashTaskKey2 = source.readString() ?: "",
                takeCashType = source.readInt(),
                entranceId = source.readInt(),
                rewardType = source.readString() ?: "",
                rewardAmount = source.readInt(),
                rewardType2 = source.readString() ?: "",
                rewardStrategyType = source.readInt(),
                rewardAmount2 = source.readInt(),
                videoRewardAmount = source.readInt(),
            )
            // Overwrites the values the constructor took from rewardAmount2 and videoRewardAmount
            // with the balances saved last; these two reads must come after the constructor's
            // reads.
            info.rmbAmount = source.readInt()
            info.goldAmount = source.readInt()
            return info
        }

        override fun newArray(size: Int): Array<DoneInfo?> = arrayOfNulls(size)
    }
}
