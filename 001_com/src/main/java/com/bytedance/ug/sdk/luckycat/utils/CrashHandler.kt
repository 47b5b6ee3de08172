/*
 * Becomes the default uncaught-exception handler, finishes every still-reachable registered
 * Activity when a crash arrives, then passes the crash to the handler that was installed before
 * init ran. Activities are held through weak references, so the list does not keep them alive.
 */
package com.bytedance.ug.sdk.luckycat.utils

import android.app.Activity
import java.lang.ref.WeakReference

object CrashHandler : Thread.UncaughtExceptionHandler {

    private const val TAG = "CrashHandler"

    private var oriHandler: Thread.UncaughtExceptionHandler? = null

    private val mActs = java.util.ArrayList<WeakReference<Activity>>()

    fun addActivity(activity: Activity) {
        mActs.add(WeakReference<Activity>(activity))
    }

    fun removeActivity(activity: Activity) {
        mActs.removeAll {
            // Matches by equality. References whose Activity is already collected are not removed
            // here; they stay until a crash clears the list.
            it.get() != null && it.get() == activity
        }
    }

    fun init() {
        // The previous handler is saved before being replaced so that the crash still reaches it
        // at the end of uncaughtException.
        oriHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Logger.d(TAG, "uncaughtException trigger")
        try {
            for (ref in mActs) {
                ref.get()?.finish()
                Logger.d(TAG, "uncaughtException finish activity")
            }
            mActs.clear()
        } catch (e1: Throwable) {
            Logger.d(TAG, "uncaughtException exception", e1)
        }
        oriHandler?.uncaughtException(t, e)
    }
}
