package com.alralin.nounsdk.proguard.timetrack

import android.os.SystemClock
import com.android.ttcjpaysdk.base.CJPayEventManager
import org.json.JSONObject

/**
 * Times one pay run from its start (start). Each code the run reaches has its own task:
 * getTask(code) gives that code's task, and its report sends "wallet_rd_pay_time" with the code,
 * the milliseconds since the run's start and the params it carries. The run ends with the result
 * the host is told (end): that code's task is reported, later codes find no task, and the
 * callback set for the end of a run (the SDK's release of the run's callbacks) runs once.
 */
class TimeTask private constructor() {

    private var startTime = 0L
    private var running = false
    private val tasks = HashMap<Int, Task>()
    private var callback: Runnable? = null

    inner class Task internal constructor(private val code: Int) {
        private val params = LinkedHashMap<String, String?>()

        fun withParams(extra: Map<String, String?>): Task {
            params.putAll(extra)
            return this
        }

        fun report() {
            synchronized(this@TimeTask) {
                if (tasks[code] !== this) return
                tasks.remove(code)
            }
            val json = JSONObject()
            json.put("result_code", code)
            json.put("duration", SystemClock.elapsedRealtime() - startTime)
            params.forEach { (k, v) -> json.put(k, v ?: "") }
            CJPayEventManager.getInstance().onEvent("wallet_rd_pay_time", json)
        }
    }

    /** Starts timing a new run; a run still going is replaced. */
    @Synchronized
    fun start() {
        tasks.clear()
        startTime = SystemClock.elapsedRealtime()
        running = true
    }

    /** The task of [code] in the running run (one per code until reported); null when no run is going. */
    @Synchronized
    fun getTask(code: Int): Task? = if (running) tasks.getOrPut(code) { Task(code) } else null

    /** Ends the running run with the host's result [code]: its task is reported, then the callback runs. */
    fun end(code: Int) {
        val task = synchronized(this) {
            getTask(code).also { running = false }
        } ?: return
        task.report()
        callback?.run()
    }

    fun setCallback(callback: Runnable?) {
        this.callback = callback
    }

    companion object {
        private val INSTANCE = TimeTask()

        @JvmStatic
        fun getInstance(): TimeTask = INSTANCE
    }
}
