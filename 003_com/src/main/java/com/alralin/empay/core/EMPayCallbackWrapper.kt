/*
 * Wraps a pay callback so that each final result is first reported to EMPayEvent.sendPayResult.
 * The report carries the order params and the time since the wrapper was built, and the result is
 * then passed on to the inner callback if there is one.
 */
package com.alralin.empay.core

import android.os.SystemClock

import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.empay.utils.EMPayEvent

class EMPayCallbackWrapper(
    private val orderParams: String,
    private val callback: IEMPayCallback?
) : IEMPayCallback {

    /**
     * Taken when the wrapper is built in PayTask.create, so the measured time covers the whole
     * payment flow.
     */
    private val start = SystemClock.elapsedRealtime()

    override fun onPayError(code: Int, msg: String?, emOrder: EMOrder?) {
        EMPayEvent.sendPayResult(
            orderParams,
            SystemClock.elapsedRealtime() - start,
            false, code, msg, emOrder
        )
        callback?.onPayError(code, msg, emOrder)
    }

    override fun onPaySuccess(emOrder: EMOrder?) {
        EMPayEvent.sendPayResult(
            orderParams,
            SystemClock.elapsedRealtime() - start,
            true, 0, "success", emOrder
        )
        callback?.onPaySuccess(emOrder)
    }

}
