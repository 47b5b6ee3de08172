/*
 * Wraps the create-order and query-order endpoints: each sends a POST through EMPayNet and turns
 * the response data into an EMOrder for the callback. A null response or a non-zero code goes to
 * onApiFail instead, with -1 and "unknown" as the defaults when no response exists.
 */
package com.alralin.empay.net

import com.alralin.empay.IEMNetCallback
import com.alralin.empay.model.EMOrder
import com.alralin.empay.model.EMPayResponse

object OrderApi {
    /**
     * Evaluated once, when OrderApi is first used, so the host and paths in EMInfo.config at that
     * moment are kept for all later calls.
     */
    private val URL_ORDER_BUILD: String = EMPayNet.urlCreateOrder()
    private val URL_ORDER_CHECK: String = EMPayNet.urlQueryOrder()

    /**
     * 订单创建
     */
    fun buildOrder(order: String, callback: IEMApiCallback<EMOrder>?) {
        val params = HashMap<String, String>()
        params.put("order_params",order)
        val headers = HashMap<String, String>()
        EMPayNet.execPost(URL_ORDER_BUILD, params, headers, object : IEMNetCallback {
            override fun onResult(payResponse: EMPayResponse?) {
                if (payResponse == null || !payResponse.isSuccess) {
                    callback?.onApiFail(payResponse?.code ?: -1,payResponse?.msg ?: "unknown")
                    return
                }
                val order = EMOrder()
                order.tradeNo = payResponse.get<String?>("trade_no")
                order.payData = payResponse.get<String?>("payment_data")
                // A missing or JSON-null trade_status becomes 1, the waiting-for-payment status,
                // so isPaySuccess stays false.
                order.status = payResponse.get<Int?>("trade_status") ?: 1
                callback?.onApiSuccess(order)
            }
        })
    }

    /**
     * 支付订单查询
     */
    fun checkOrder(tradeNo: String?, callback: IEMApiCallback<EMOrder>?) {
        val params = HashMap<String, String>()
        // A null trade number is sent as an empty string rather than left out.
        params.put("trade_no",tradeNo?:"")
        val headers = HashMap<String, String>()
        EMPayNet.execPost(URL_ORDER_CHECK, params, headers, object : IEMNetCallback {
            override fun onResult(payResponse: EMPayResponse?) {
                if (payResponse == null || !payResponse.isSuccess) {
                    callback?.onApiFail(payResponse?.code ?: -1,payResponse?.msg ?: "unknown")
                    return
                }
                val order: EMOrder = EMOrder()
                order.tradeNo = payResponse.get<String?>("trade_no")
                order.payData = payResponse.get<String?>("payment_data")
                order.status = payResponse.get<Int?>("trade_status") ?: 1
                callback?.onApiSuccess(order)
            }
        })
    }
}
