/*
 * Ordinals follow the declaration order, from FREE at 0 to RECHARGE at 4.
 */
package com.alralin.nounsdk.proguard.drama2

/**
 * 一集的解锁方式：免费、会员免费、自动消耗解锁、购买、充值。
 */
enum class UnlockStatus {
    FREE,
    MEMBERSHIP_FREE,
    AUTO_UNLOCK,
    BUY,
    RECHARGE
}
