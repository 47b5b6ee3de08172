/*
 * Declaration order fixes the ordinals, WX 0 and ALIPAY 1, so reordering changes them.
 */
package com.alralin.nounsdk.proguard.withdraw

/**
 * 提现渠道。
 */
enum class WithdrawType {
    WX,
    ALIPAY
}
