/*
 * Bus subscriber: declares the event classes it wants and receives matching events.
 */
package com.alralin.nounsdk.proguard.event3

interface EventListener {
    fun listEvents(): Array<Class<out BaseEvent>>
    fun onEvent(event: BaseEvent)
}
