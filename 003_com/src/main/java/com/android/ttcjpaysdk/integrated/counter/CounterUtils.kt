package com.android.ttcjpaysdk.integrated.counter

/**
 * Small decisions of the cashier that rest on its layout.
 */
object CounterUtils {
    /**
     * The new verify flow (its pages slide in over the cashier's) runs in every layout but the
     * half screen one, which keeps the old flow.
     */
    @JvmStatic
    fun isNewVerifyFlow(): Boolean = !CounterDeksModeUtils.isHalfScreenStyle()
}
