/*
 * Keeps weak references to Refreshable objects; on first access a Timer starts posting RefreshTask
 * to the UI thread at once, then every 1800 milliseconds.
 */
package com.alralin.nounsdk.proguard.et

import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

object RefreshDispatcher {
    /**
     * Weak references let registered objects be collected, but nothing in this object removes
     * cleared entries.
     */
    internal val refreshables = ArrayList<WeakReference<Refreshable>>()

    init {
        /** 添加定时任务 */
        Timer().schedule(object : TimerTask() {
            override fun run() {
                // 在主线程中执行
                ThreadPlus.runInUIThread(RefreshTask)
            }
        }, 0, 1800)
    }

    fun register(shinable: Refreshable) {
        refreshables.add(WeakReference(shinable))
    }
}
