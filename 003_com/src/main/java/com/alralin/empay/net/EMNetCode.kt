/*
 * Negative error codes for bad parameters, empty responses and result polling.
 */
package com.alralin.empay.net

object EMNetCode {
    // 参数错误
    const val ERR_ORDER_PARAMS: Int = -201
    // 目标API返回数据为空
    const val ERR_ORDER_RSP_NULL: Int = -202

    // 轮询支付结果
    const val ERR_CHECK_LOOP: Int = -301
}
