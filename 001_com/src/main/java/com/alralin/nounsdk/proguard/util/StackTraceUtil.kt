package com.alralin.nounsdk.proguard.util

import android.util.Log

/** The current call stack as text, for logs. */
object StackTraceUtil {
    @JvmStatic
    fun stackTrace(): String = Log.getStackTraceString(Throwable())
}
