package com.alralin.nounsdk.proguard.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Which process this is: the main process is the one named after the package.
 */
object ProcessHelper {

    @Volatile
    private var processName: String? = null

    @JvmStatic
    fun getProcessName(context: Context): String? {
        processName?.let { return it }
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        }
        processName = name
        return name
    }

    object MainProcessChecker {
        /** True in the main process, and when the process name can't be told (no context counts as not main). */
        @JvmStatic
        fun check(context: Context?): Boolean {
            if (context == null) return false
            val name = getProcessName(context) ?: return true
            return name == context.packageName
        }
    }
}
