/*
 * Runs one payment from an order params string. It reports the start, asks OrderApi to build an
 * order, turns that order's payData into a string map for TTPayHelper.pay, and on a zero SDK
 * result hands off to CheckOrderTask to poll the server. Each step reports its own elapsed time
 * through EMPayEvent. Each failure path ends the flow with a single onPayError.
 */
package com.alralin.empay.core

import android.os.SystemClock

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.empay.net.EMNetCode
import com.alralin.empay.net.IEMApiCallback
import com.alralin.empay.net.OrderApi
import com.alralin.empay.utils.EMPayEvent
import com.alralin.empay.utils.EMPayLog
import com.alralin.empay.utils.TTPayHelper

import java.lang.ref.WeakReference

import android.webkit.WebView

import org.json.JSONObject

// 核心：下单创建、调起支付、轮询支付结果
class PayTask private constructor(
    private val orderParams: String,
    private val callback: IEMPayCallback?
) : Runnable {

    companion object {
        private const val TAG = "PayTask"

        fun create(params: String, callback: IEMPayCallback?): PayTask {
            // The task always holds a wrapper, even when the caller passes null, so the pay-result
            // event is sent either way.
            return PayTask(params, EMPayCallbackWrapper(params, callback))
        }
    }

    override fun run() {
        EMPayEvent.sendPayBegin(orderParams)

        createOrder()
    }

    private fun createOrder() {
        val startTime = SystemClock.elapsedRealtime()
        OrderApi.buildOrder(
            orderParams,
            object : IEMApiCallback<EMOrder> {
                override fun onApiSuccess(data: EMOrder?) {
                    // A null response counts as not right.
                    val isRight = data?.isRight() ?: false
                    EMPayEvent.sendCreateOrder(
                        orderParams,
                        SystemClock.elapsedRealtime() - startTime,
                        isRight,
                        if (isRight) 0 else EMNetCode.ERR_ORDER_RSP_NULL,
                        if (isRight) "success" else "ERR_ORDER_RSP_NULL",
                        null
                    )

                    // The null check also smart-casts data to non-null for callTTCJPay.
                    if (data == null || !isRight) {
                        callback?.onPayError(EMNetCode.ERR_ORDER_RSP_NULL, "ERR_ORDER_RSP_NULL", data)
                        return
                    }

                    callTTCJPay(data)
                }

                override fun onApiFail(code: Int, msg: String?) {
                    EMPayEvent.sendCreateOrder(
                        orderParams,
                        SystemClock.elapsedRealtime() - startTime,
                        false, code, msg, null
                    )
                    callback?.onPayError(code, msg, null)
                }

            }
        )
    }

    private fun callTTCJPay(data: EMOrder) {
        // 调 TTCJPay 支付
        val startTime = SystemClock.elapsedRealtime()
        try {
            val payParams = hashMapOf<String, String>()
            // A null payData becomes an empty string, which JSONObject rejects with a
            // JSONException that ends up in the catch below.
            val params = JSONObject(data.payData ?: "")
            // Only top-level keys are copied, and optString turns nested objects or arrays into
            // their JSON text.
            for (key in params.keys()) {
                val value = params.optString(key)
                payParams[key] = value
            }

            TTPayHelper.pay(payParams, object : TTCJPayObserver {
                override fun onPayCallback(cjPayResult: TTCJPayResult?) {
                    // A null result or any non-zero code counts as failure, and a null result is
                    // reported with code -1.
                    val isSuc = cjPayResult != null && cjPayResult.code == 0

                    EMPayEvent.sendTTCJPay(
                        orderParams, SystemClock.elapsedRealtime() - startTime, isSuc,
                        if (isSuc) 0 else cjPayResult?.code ?: -1,
                        if (isSuc) "success" else "ttcjpay error",
                        data
                    )
                    if (isSuc) {
                        // An SDK success is not taken as final; the server is polled to confirm
                        // payment.
                        checkOrder(data, cjPayResult)
                    } else {
                        callback?.onPayError(cjPayResult?.code ?: -1, "ttcjpay error", data)
                    }
                }

                // The SDK's other observer hooks are ignored.
                override fun onEvent(eventName: String?, params: MutableMap<String, String>?) { }

                override fun onWebViewInit(webView: WeakReference<WebView>?) { }

                override fun onMonitor(monitorName: String?, code: Int, json: JSONObject?) { }
            })
        } catch (e: Throwable) {
            // Catches anything thrown while parsing or starting the SDK. The event records -2 with
            // the stack trace, while the callback gets -1.
            EMPayLog.e(TAG, "ttcjpay error: ", e)
            EMPayEvent.sendTTCJPay(
                orderParams, SystemClock.elapsedRealtime() - startTime, false,
                -2, e.stackTraceToString(), data
            )
            callback?.onPayError(-1, "ttcjpay error2: ${e.message}", data)
        }
    }

    private fun checkOrder(order: EMOrder?, cjPayResult: TTCJPayResult?) {
        // Passes the same wrapped callback and order params, so the polling outcome flows through
        // the wrapper and its events share the same params.
        CheckOrderTask.create(order, callback).orderParams(orderParams).run()
    }


}
