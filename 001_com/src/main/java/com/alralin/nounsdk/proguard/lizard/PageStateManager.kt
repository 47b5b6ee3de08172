package com.alralin.nounsdk.proguard.lizard

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alralin.nounsdk.proguard.lifecycle.ActivityTracker
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the task pages when the app goes to the background or comes back, and runs the callbacks
 * that wait for the task center to be ready (LuckyCatManager.init marks it ready). A callback added
 * once ready runs at once, on the main thread.
 */
class PageStateManager private constructor() : ActivityTracker.ForegroundListener {

    interface PageStateListener {
        fun onAppBackground()
        fun onAppForeground()
    }

    interface Callback {
        fun onReady()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<PageStateListener>()
    private val pending = ArrayList<Callback>()
    private var ready = false

    init {
        ActivityTracker.addForegroundListener(this)
    }

    fun registerListener(listener: PageStateListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregisterListener(listener: PageStateListener) {
        listeners.remove(listener)
    }

    fun addCallback(callback: Callback) {
        synchronized(pending) {
            if (!ready) {
                pending.add(callback)
                return
            }
        }
        mainHandler.post { callback.onReady() }
    }

    fun isReady(): Boolean = synchronized(pending) { ready }

    fun setReady() {
        val toRun: List<Callback>
        synchronized(pending) {
            if (ready) return
            ready = true
            toRun = ArrayList(pending)
            pending.clear()
        }
        mainHandler.post { toRun.forEach { it.onReady() } }
    }

    override fun onForeground(activity: Activity?) {
        listeners.forEach { it.onAppForeground() }
    }

    override fun onBackground() {
        listeners.forEach { it.onAppBackground() }
    }

    companion object {
        private val INSTANCE by lazy { PageStateManager() }

        @JvmStatic
        fun getInstance(): PageStateManager = INSTANCE
    }
}
