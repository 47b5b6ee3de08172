package com.android.ttcjpaysdk.base.service

/**
 * The answer of a pay service: its result as JSON text, and the bytes it produced (an image), if
 * any.
 */
interface ICJPayServiceRetCallBack {
    fun onResult(result: String?, bs: ByteArray?)
}
