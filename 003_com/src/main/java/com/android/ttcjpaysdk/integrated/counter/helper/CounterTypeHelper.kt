package com.android.ttcjpaysdk.integrated.counter.helper

import com.android.ttcjpaysdk.integrated.counter.CounterDeksModeUtils

/**
 * Which cashier runs: the bytepay counter folds the wallet's own methods under one "bytepay" row
 * with a secondary method list.
 */
object CounterTypeHelper {
    @JvmStatic
    fun isBytepayCounter(): Boolean = CounterDeksModeUtils.isSecondaryListStyle()
}
