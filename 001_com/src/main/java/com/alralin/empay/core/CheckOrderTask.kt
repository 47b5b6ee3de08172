/*
 * Polls the server for an order's status until it reports payment success or the attempt limit is
 * reached. Each round posts a delayed query on the main handler. A non-success reply starts the
 * next round, and an API failure ends polling with that error.
 */
package com.alralin.empay.core

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.init.EMInfo
import com.alralin.empay.init.EMSettings
import com.alralin.empay.model.EMOrder
import com.alralin.empay.net.IEMApiCallback
import com.alralin.empay.net.OrderApi
import java.util.concurrent.atomic.AtomicInteger

class CheckOrderTask private constructor(
    private val order: EMOrder?,
    private val callback: IEMPayCallback?
) : Runnable {

    /**
     * Counts the rounds scheduled so far and is checked against checkCount before each new round.
     */
    private val checkTimes = AtomicInteger(0)
    private val checkGap: Long = EMSettings.checkOrderTimeInterval()
    private val checkCount: Int = EMSettings.checkOrderCount()

    companion object {
        private const val TAG = "CheckTask"
        fun create(order: EMOrder?, callback: IEMPayCallback?): CheckOrderTask {
            return CheckOrderTask(order, callback)
        }
    }

    override fun run() {
        checkOrder()
    }

    private fun checkOrder() {
        // With a checkCount of 3, the fourth entry reports -301 instead of querying.
        if (checkTimes.get() >= checkCount) {
            callback?.onPayError(-301, "ERR_CHECK_LOOP", order)
            return
        }

        // The count is incremented before the delay is computed, so with a 2000 ms gap the rounds
        // wait 2000, 4000 and 6000 ms.
        checkTimes.incrementAndGet()

        // 延迟随查询次数递增后进行查询
        EMInfo.mainH.postDelayed(object : Runnable {
            override fun run() {
                doCheckOrder()
            }
        }, checkGap * checkTimes.get())
    }

    private fun doCheckOrder() {
        OrderApi.checkOrder(order?.tradeNo, object : IEMApiCallback<EMOrder> {
            override fun onApiSuccess(data: EMOrder?) {
                if (data != null && data.isPaySuccess()) {
                    callback?.onPaySuccess(data)
                } else {
                    checkOrder()
                }
            }

            override fun onApiFail(code: Int, msg: String?) {
                callback?.onPayError(code, msg, order)
            }
        })
    }
}
