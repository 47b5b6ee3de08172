package com.alralin.nounsdk.proguard.model

/**
 * What a claimed red packet offers next: a withdraw, an ad for a second reward, or neither.
 */
object DoneInfoHelper {

    /** the first take_cash_list entry names a task and an amount */
    @JvmStatic
    fun hasWithdraw(info: DoneInfo): Boolean = info.cashTaskKey.isNotEmpty() && info.cashTaskAmount > 0

    /** the done popup names an ad task and its ad unit */
    @JvmStatic
    fun hasAd(info: DoneInfo): Boolean = info.adTaskKey.isNotEmpty() && info.displayType > 0

    @JvmStatic
    fun isCashOut(info: DoneInfo): Boolean = hasWithdraw(info)

    /** a successful claim that can be withdrawn */
    @JvmStatic
    fun canWithdraw(info: DoneInfo): Boolean = info.code == 0 && hasWithdraw(info)

    @JvmStatic
    fun isWithdrawable(info: DoneInfo): Boolean = canWithdraw(info)

    /** a video can still earn more: an ad task or a display_gold amount */
    @JvmStatic
    fun hasVideoReward(info: DoneInfo): Boolean = hasAd(info) || info.videoRewardAmount > 0
}
