/*
 * Order model whose status decides success; only ORDER_STATUS_PAY_SUCCESS counts, and a new order
 * starts as waiting for payment.
 */
package com.alralin.empay.model

class EMOrder {
    companion object {
        const val ORDER_STATUS_WAIT_PAY = 1
        const val ORDER_STATUS_PAY_SUCCESS = 3
    }

    var tradeNo: String? = null
    var payData: String? = null
    var status: Int = ORDER_STATUS_WAIT_PAY

    fun isPaySuccess(): Boolean {
        return status == ORDER_STATUS_PAY_SUCCESS
    }
}
