/*
 * Runs each task on a cached pool that reuses idle threads and creates new ones as needed. Each
 * thread is a daemon named noun-task-N, where N counts up from 1.
 */
package com.alralin.nounsdk.proguard.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 后台任务线程池（网络请求等）。
 */
object TaskExecutor {

    private val counter = AtomicInteger()

    private val executor: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { r ->
        Thread(r, "noun-task-" + counter.incrementAndGet()).apply { isDaemon = true }
    })

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
