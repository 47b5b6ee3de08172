package com.alralin.nounsdk.proguard.redpacket

/**
 * The codes a claimed red packet carries.
 * Kinds (task_done_popup.task_strategy_type): NORMAL, DOUBLE (a video doubles it), SPECIAL (the
 * large packet) and AUTO (withdrawn to the chat app at once).
 * Cash types (redpack.take_cash_type): withdraw, coin withdraw, watch an ad first, or just "ok".
 */
object RedPacketType {
    const val NORMAL = 0
    const val DOUBLE = 1
    const val SPECIAL = 2
    const val AUTO = 3

    private const val CASH_WITHDRAW = 1
    private const val CASH_COIN_WITHDRAW = 2
    private const val CASH_AD = 3
    private const val CASH_OK = 4

    @JvmStatic
    fun largeType(): Int = SPECIAL

    @JvmStatic
    fun watchVideoType(): Int = DOUBLE

    @JvmStatic
    fun withdraw(): Int = CASH_WITHDRAW

    @JvmStatic
    fun coinWithdraw(): Int = CASH_COIN_WITHDRAW

    @JvmStatic
    fun ad(): Int = CASH_AD

    @JvmStatic
    fun ok(): Int = CASH_OK
}
