/*
 * Runs one payment. It asks the server to build an order, passes the order's payData to the
 * TTCJPay helper, and on a zero result code starts CheckOrderTask to confirm the payment with the
 * server. Server and SDK errors reach the IEMPayCallback, with the order attached once it exists.
 */
package com.alralin.empay.core

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.empay.net.IEMApiCallback
import com.alralin.empay.net.OrderApi
import com.alralin.empay.utils.EMPayLog
import com.alralin.empay.utils.TTPayHelper
import java.lang.ref.WeakReference
import android.webkit.WebView
import org.json.JSONObject

class PayTask private constructor(
    private val orderParams: String,
    private val callback: IEMPayCallback?
) : Runnable {

    companion object {
        private const val TAG = "PayTask"
        fun create(params: String, callback: IEMPayCallback?): PayTask {
            return PayTask(params, callback)
        }
    }

    override fun run() {
        createOrder()
    }

    private fun createOrder() {
        OrderApi.buildOrder(orderParams, object : IEMApiCallback<EMOrder> {
            override fun onApiSuccess(data: EMOrder?) {
                // An order without a tradeNo cannot be polled and one without payData cannot be
                // paid, so either case is rejected with -202 before the SDK is called.
                if (data == null || data.tradeNo.isNullOrEmpty() || data.payData.isNullOrEmpty()) {
                    callback?.onPayError(-202, "ERR_ORDER_RSP_NULL", data)
                    return
                }
                callTTCJPay(data)
            }

            override fun onApiFail(code: Int, msg: String?) {
                callback?.onPayError(code, msg, null)
            }
        })
    }

    private fun callTTCJPay(data: EMOrder) {
        try {
            val payParams = HashMap<String, String>()
            // Flattens only the top-level keys; optString turns numbers and nested values into
            // text, so {"a":1} becomes a -> "1".
            JSONObject(data.payData ?: "").let {
                for (key in it.keys()) {
                    payParams[key] = it.optString(key)
                }
            }

            TTPayHelper.pay(payParams, object : TTCJPayObserver {
                override fun onPayCallback(cjPayResult: TTCJPayResult?) {
                    // A null result is reported as -1, and any nonzero SDK code is passed through
                    // unchanged.
                    if (cjPayResult == null || cjPayResult.code != 0) {
                        callback?.onPayError(cjPayResult?.code ?: -1, "ttcjpay error", data)
                    } else {
                        checkOrder(data, cjPayResult)
                    }
                }

                override fun onWebViewInit(webViewWeakReference: WeakReference<WebView>?) {

                }

                override fun onMonitor(eventName: String?, eventCode: Int, extras: JSONObject?) {

                }

                override fun onEvent(type: String?, params: MutableMap<String, String>?) {

                }

            })
        } catch (e: Throwable) {
            // Exceptions from JSON parsing or the helper are logged under TAG and are not passed
            // to the callback.
            EMPayLog.e(TAG, "ttcjpay error: ", e)
        }
    }

    private fun checkOrder(order: EMOrder?, cjPayResult: TTCJPayResult) {
        // run() only schedules the first delayed query, so this returns at once, and the later
        // rounds run from handler and network callbacks.
        CheckOrderTask.create(order, callback).run()
    }
}
