package com.alralin.nounsdk.proguard.lizard

import android.app.Activity
import android.app.Application
import com.alralin.nounsdk.proguard.lifecycle.ActivityTracker

/**
 * Task-center view of the activity stack: the top activity comes from the process-wide
 * ActivityTracker, which starts tracking on the first init.
 */
class LifeCycleManager private constructor() {

    fun init(application: Application) {
        ActivityTracker.init(application)
    }

    /** Null before init or when no activity is alive. */
    val topActivity: Activity?
        get() = ActivityTracker.getTopActivity()

    companion object {
        private val INSTANCE by lazy { LifeCycleManager() }

        @JvmStatic
        fun getInstance(): LifeCycleManager = INSTANCE
    }
}
