package com.android.ttcjpaysdk.integrated.counter

import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder

/**
 * How the open cashier is laid out, read from the checkout answer it holds.
 */
object CounterConfig {

    /**
     * True when the wallet's pay type sends the newer per-method list (sub_pay_type_sum_info);
     * the method helpers then read that list instead of pay_channels.
     */
    @JvmStatic
    fun isSubPayTypeMode(): Boolean {
        val list = CashDeskHolder.getPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list
        return list != null && list.isNotEmpty()
    }
}
