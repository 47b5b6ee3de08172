/*
 * Dispatches itself through the EventBus; report, send and post all take the same path, and
 * shouldPreload always equals isSuccess.
 */
package com.alralin.nounsdk.proguard.event

/**
 * 广告预加载结果；成功时挂件可开始自己的预加载。
 */
class AdPreloadEvent(private val success: Boolean) : Event() {

    fun isSuccess(): Boolean = success

    fun shouldPreload(): Boolean = success

    fun report() = post()

    fun send() = post()
}
