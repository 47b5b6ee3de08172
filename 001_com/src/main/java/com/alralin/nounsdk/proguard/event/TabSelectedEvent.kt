/*
 * Carries the id of the category tab to switch to, which is read through categoryId().
 */
package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.QueueItem

/**
 * 请求切到某个分类 tab。
 */
class TabSelectedEvent(private val categoryId: String) : QueueItem() {
    fun categoryId(): String = categoryId
}
