package com.alralin.empay.callback

import com.alralin.empay.model.EMOrder

/**
 * The end of one payment: paid, or failed with a code (negative codes come from this SDK) and,
 * when one was created, the order.
 */
interface IEMPayCallback {
    fun onPaySuccess(emOrder: EMOrder?)
    fun onPayError(code: Int, msg: String?, emOrder: EMOrder?)
}
