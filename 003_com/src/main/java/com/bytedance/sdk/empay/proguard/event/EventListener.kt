/*
 * Listeners declare which CounterEvent classes they want and receive them through onEvent.
 */
package com.bytedance.sdk.empay.proguard.event

interface EventListener {
    fun listEvents(): Array<Class<out CounterEvent>>
    fun onEvent(event: CounterEvent)
}
