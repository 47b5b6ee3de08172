package com.alralin.nounsdk.proguard.timetrack

import android.os.SystemClock
import com.android.ttcjpaysdk.base.CJPayEventManager
import org.json.JSONObject

/**
 * Times one pay run, from its start (start) to the code it ends with: getTask(code) gives the
 * running task tagged with that code, and its report sends "wallet_rd_pay_time" with the code, the
 * milliseconds taken and the params it carries. A reported run is over: later codes find no task,
 * and the callback set for the end of a run (the SDK's release of the run's callbacks) runs once.
 */
class TimeTask private constructor() {

    private var current: Task? = null
    private var callback: Runnable? = null

    inner class Task internal constructor() {
        private val startTime = SystemClock.elapsedRealtime()
        private val params = LinkedHashMap<String, String?>()
        internal var code: Int = 0

        fun withParams(extra: Map<String, String?>): Task {
            params.putAll(extra)
            return this
        }

        fun report() {
            synchronized(this@TimeTask) {
                if (current !== this) return
                current = null
            }
            val json = JSONObject()
            json.put("result_code", code)
            json.put("duration", SystemClock.elapsedRealtime() - startTime)
            params.forEach { (k, v) -> json.put(k, v ?: "") }
            CJPayEventManager.getInstance().onEvent("wallet_rd_pay_time", json)
            callback?.run()
        }
    }

    /** Starts timing a new run; a run still going is replaced. */
    @Synchronized
    fun start(): Task {
        val task = Task()
        current = task
        return task
    }

    /** The running task, tagged with the code the run ends with; null when no run is going. */
    @Synchronized
    fun getTask(code: Int): Task? {
        val task = current ?: return null
        task.code = code
        return task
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
