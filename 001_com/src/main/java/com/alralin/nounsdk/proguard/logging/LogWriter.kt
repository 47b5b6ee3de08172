package com.alralin.nounsdk.proguard.logging

import com.ss.android.agilelogger.ALog

/**
 * The pay SDK's log: every line goes to the agile logger under its tag ("CJPay" when the page gave
 * none). The upload flag says the line may leave the device with the logger's next upload; the
 * logger decides when.
 */
object LogWriter {
    private const val DEFAULT_TAG = "CJPay"

    @JvmStatic
    @JvmOverloads
    fun log(tag: String?, msg: String?, upload: Boolean = false) {
        info(tag, msg, upload)
    }

    @JvmStatic
    fun info(tag: String?, msg: String?, upload: Boolean) {
        ALog.i(tagOf(tag), msg.orEmpty())
    }

    @JvmStatic
    fun warn(tag: String?, msg: String?, upload: Boolean) {
        ALog.w(tagOf(tag), msg.orEmpty())
    }

    @JvmStatic
    fun error(tag: String?, msg: String?, upload: Boolean) {
        ALog.e(tagOf(tag), msg.orEmpty())
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?, upload: Boolean) {
        ALog.d(tagOf(tag), msg.orEmpty())
    }

    private fun tagOf(tag: String?): String = if (tag.isNullOrEmpty()) DEFAULT_TAG else tag
}
