package com.android.ttcjpaysdk.base.service

/**
 * The result of a payment started from another app (outer pay), as a JSON string with "code".
 */
interface CJOuterPayCallback {
    fun onPayResult(result: String?)
}
