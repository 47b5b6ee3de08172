/*
 * Records when an item is created and when it first enters the queue, so toString can report how
 * long it waited before being queued; the available flag starts true and is only read.
 */
package com.alralin.nounsdk.proguard.bus

import java.util.Locale

/**
 * 队列条目基类
 * - available: 可用标志
 * - createTime: 起始时间
 * - enqueueTime: 进入队列的时间
 */
open class QueueItem {

    private var available: Boolean = true
    private var createTime: Long = System.currentTimeMillis()
    private var enqueueTime: Long = 0L

    /**
     * 标记进入队列（仅首次生效）
     */
    fun markEnqueued() {
        if (enqueueTime == 0L) {
            enqueueTime = System.currentTimeMillis()
        }
    }

    fun isAvailable(): Boolean = available

    override fun toString(): String {
        // Zero means never enqueued, so 0 is printed instead of a negative gap.
        val inQueueTime = if (enqueueTime == 0L) 0L else enqueueTime - createTime
        return String.format(Locale.getDefault(), "(:IN-QUEUE %d)", inQueueTime)
    }
}
