/*
 * Runs at most one request step per run, asking the callback to fill a fresh parameter map. Steps
 * are capped at maxRequestCount unless that value is -1. start runs the first step on a new
 * thread; scheduleNext clears requestDone and posts the task again after timeSpan milliseconds,
 * which is how later steps happen.
 */
package com.bytedance.sdk.empay.proguard.cashier3

import android.annotation.SuppressLint
import android.os.Handler
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class PollingTask(
    private val timeSpan: Int,
    private val maxRequestCount: Int
) : Runnable {

    private var thread: Thread? = null
    private val running = AtomicBoolean(true)
    private var requestCount = 0
    /**
     * Set true only when populate returns without throwing; run skips while it is true, so each
     * later step needs scheduleNext or setRequestDone(false) first.
     */
    @Volatile private var requestDone = false
    private var callback: Callback2? = null

    init {
        running.set(true)
        thread = Thread(this)
    }

    fun getRequestCount(): Int = requestCount

    fun setRequestDone(done: Boolean) {
        requestDone = done
    }

    fun setCallback(callback: Callback2?) {
        this.callback = callback
    }

    interface Callback2 {
        fun populate(params: Map<String, String>?)
    }

    override fun run() {
        // maxRequestCount == -1 表示不限次数
        if (running.get() && 
            (requestCount < maxRequestCount || maxRequestCount == -1) && 
            !requestDone) {
            requestCount++
            sendRequest()
        }
    }

    fun start() {
        running.set(true)
        thread?.let {
            // A thread that is live or has finished is not started again; after stop() the thread
            // is null, so start only sets running.
            if (it.state != Thread.State.NEW) return
        }
        thread?.start()
    }

    fun stop() {
        running.set(false)
        thread = null
    }

    private fun sendRequest() {
        try {
            val requestParams = HashMap<String, String>()
            callback?.populate(requestParams)
            requestDone = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @SuppressLint("CJPostDelayLeakDetector")
    fun scheduleNext() {
        requestDone = false
        // A Handler made with no Looper argument uses the calling thread's Looper, so this must be
        // called on a thread that has one; the posted run executes on that thread.
        Handler().postDelayed(this, timeSpan.toLong())
    }

    fun isFinished(): Boolean {
        // With maxRequestCount 3, the third counted step makes this true; with -1 it is never
        // true.
        return maxRequestCount != -1 && requestCount >= maxRequestCount
    }
}
