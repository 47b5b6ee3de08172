/*
 * Plain messages are logged at info level, and messages with a throwable at error level.
 */
package com.alralin.nounsdk.proguard.gy

import android.util.Log

/**
 * 账号模块日志。
 */
object Logger2 {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }
}
