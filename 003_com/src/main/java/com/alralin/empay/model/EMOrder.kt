/*
 * Models a payment order with a trade number, payment payload and status; status 3 counts as paid,
 * and an order is usable only when both strings are non-empty.
 */
package com.alralin.empay.model

class EMOrder {
    companion object {
        const val ORDER_STATUS_WAIT_PAY: Int = 1 // "待支付"
        const val ORDER_STATUS_PAY_SUCCESS: Int = 3 // "支付成功"
    }

    // 支付订单号
    var tradeNo: String? = null
    // 支付载荷
    var payData: String? = null
    // 支付状态
    var status: Int = 1

    /**
     * 订单是否支付成功
     */
    fun isPaySuccess(): Boolean {
        return status == ORDER_STATUS_PAY_SUCCESS
    }

    fun isRight(): Boolean {
        return !tradeNo.isNullOrEmpty() && !payData.isNullOrEmpty()
    }
}
