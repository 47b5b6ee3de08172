/*
 * Polls the server for an order's payment status until it is paid, a query fails, or the
 * configured attempt count runs out. run records the start time and calls checkOrder, which posts
 * one delayed query to the main handler. doCheckOrder sends that query through OrderApi. An unpaid
 * answer re-enters checkOrder, so the loop continues through callbacks rather than a blocking
 * loop. Every way the loop can end calls the callback exactly once and reports elapsed time and
 * attempt count through EMPayEvent.
 */
package com.alralin.empay.core

import android.os.SystemClock

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.init.EMInfo
import com.alralin.empay.init.EMSettings
import com.alralin.empay.model.EMOrder
import com.alralin.empay.net.EMNetCode
import com.alralin.empay.net.IEMApiCallback
import com.alralin.empay.net.OrderApi
import com.alralin.empay.utils.EMPayEvent

import java.util.concurrent.atomic.AtomicInteger

class CheckOrderTask private constructor(
    private val order: EMOrder?,
    private val callback: IEMPayCallback?
) : Runnable {

    companion object {
        private const val TAG = "CheckTask"

        fun create(order: EMOrder?, callback: IEMPayCallback?): CheckOrderTask {
            return CheckOrderTask(order, callback)
        }
    }

    /**
     * 当前已轮询次数
     */
    private val checkTimes: AtomicInteger = AtomicInteger(0)

    /**
     * 轮询间隔时间 ms
     */
    private val checkGap: Long = EMSettings.checkOrderTimeInterval()

    /**
     * 轮询总次数
     */
    private val checkCount = EMSettings.checkOrderCount()

    /**
     * 轮询开始时间
     */
    private var startTime: Long = 0L

    /**
     * 用来统计的参数
     */
    private var orderParams: String? = null

    fun orderParams(params: String?): CheckOrderTask {
        this.orderParams = params
        return this
    }

    override fun run() {
        startTime = SystemClock.elapsedRealtime()

        checkOrder()
    }

    private fun checkOrder() {
        // If checkCount is zero or less, the very first call lands here and reports ERR_CHECK_LOOP
        // without any query.
        if (checkTimes.get() >= checkCount) {
            // 轮询完毕，支付结果未知
            EMPayEvent.sendQueryOrder(
                orderParams,
                SystemClock.elapsedRealtime() - startTime,
                false,
                EMNetCode.ERR_CHECK_LOOP,
                "ERR_CHECK_LOOP",
                order, checkTimes.get()
            )
            callback?.onPayError(
                EMNetCode.ERR_CHECK_LOOP,
                "ERR_CHECK_LOOP",
                order
            )
            return
        }
        // The counter is bumped before the delay is computed, so the waits grow linearly. With a
        // 1000 ms gap and a count of 3, the waits are 1000, 2000 and 3000 ms, about 6 s before the
        // server round trips.
        checkTimes.incrementAndGet()

        // 开始轮询
        val postTime = SystemClock.elapsedRealtime()
        val delay = checkGap * checkTimes.get()

        EMInfo.mainH.postDelayed(object : Runnable {
            override fun run() {
                // Reports how long the handler actually took to run against the delay it was asked
                // for.
                EMPayEvent.sendLoopThread(
                    SystemClock.elapsedRealtime() - postTime,
                    delay
                )

                doCheckOrder()
            }

        }, delay)
    }

    private fun doCheckOrder() {
        // A null order sends a null tradeNo to the query.
        OrderApi.checkOrder(order?.tradeNo, object :IEMApiCallback<EMOrder>{
            override fun onApiSuccess(data: EMOrder?) {
                if (data?.isPaySuccess() == true) {
                    EMPayEvent.sendQueryOrder(
                        orderParams, SystemClock.elapsedRealtime() - startTime, true,
                        0, "success", order, checkTimes.get()
                    )
                    callback?.onPaySuccess(data)
                } else {
                    // The answer was not paid (or was null), so another attempt is scheduled, or
                    // the loop ends if the count is used up.
                    checkOrder()
                }
            }

            // A failed query ends polling at once, with no retry.
            override fun onApiFail(code: Int, msg: String?) {
                EMPayEvent.sendQueryOrder(
                    orderParams,
                    SystemClock.elapsedRealtime() - startTime,
                    false, code, msg, order, checkTimes.get()
                )
                callback?.onPayError(code, msg, order)
            }

        })
    }
}
