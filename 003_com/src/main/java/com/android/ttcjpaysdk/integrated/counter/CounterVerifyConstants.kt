package com.android.ttcjpaysdk.integrated.counter

/**
 * The verification types the cashier starts on the verify service (ICJPayVerifyService.start).
 */
object CounterVerifyConstants {
    const val PASSWORD = 0
    const val SMS = 1
    const val CARD_SIGN = 2
    const val FACE = 3
}
