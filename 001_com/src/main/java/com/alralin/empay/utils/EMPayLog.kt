/*
 * Sends messages to the Android log under tags made by prefixing the root tag, and both debug and
 * error calls log at error level.
 */
package com.alralin.empay.utils

import android.util.Log

object EMPayLog {
    private const val ROOT_TAG = "EMPay"

    fun d(msg: String) = d("", msg)

    fun d(tag: String, msg: String) {
        Log.e(ROOT_TAG + tag, msg)
    }

    fun e(msg: String, tr: Throwable? = null) = e("", msg, tr)

    fun e(tag: String, msg: String, tr: Throwable? = null) {
        Log.e(ROOT_TAG + tag, msg, tr)
    }
}
