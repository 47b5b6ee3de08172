package com.alralin.nounsdk.proguard.tasks

import java.util.concurrent.Executors

/**
 * Runs the pay SDK's background work one task after another, off the main thread, in the order
 * it was handed over.
 */
object TaskRunner {
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "cjpay-task").apply { isDaemon = true } }

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
