package com.alralin.empay.net

/**
 * The result of one order API call.
 */
interface IEMApiCallback<T> {
    fun onApiSuccess(data: T?)
    fun onApiFail(code: Int, msg: String?)
}
