/*
 * Keeps a synchronized map from event class name to listeners, filled by register and trimmed by
 * unregister. Events are matched by exact runtime class name, so a subclass event does not reach
 * listeners of its parent class. post and postSticky deliver on the main thread through a shared
 * Handler, while dispatch and dispatchSticky call listeners on the caller's thread. The sticky
 * variants reach only the most recently registered listener.
 */
package com.alralin.nounsdk.proguard.event3

import android.os.Handler
import android.os.Looper
import java.util.LinkedList

/**
 * 简单事件总线
 */
object EventBus {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each list keeps registration order with no duplicates, so its last element is the newest
     * listener.
     */
    private val listenersByEvent: HashMap<String, LinkedList<EventListener>> = HashMap()

    @Synchronized
    fun register(listener: EventListener?) {
        if (listener == null) return

        listener.listEvents().forEach { clazz ->
            val eventKey = clazz.name
            var queue = listenersByEvent[eventKey]
            if (queue == null) {
                queue = LinkedList()
                listenersByEvent[eventKey] = queue
            }
            if (!queue.contains(listener)) {
                queue.add(listener)
            }
        }
    }

    @Synchronized
    fun unregister(listener: EventListener?) {
        if (listener == null) return

        listener.listEvents().forEach { clazz ->
            val eventKey = clazz.name
            listenersByEvent[eventKey]?.removeLastOccurrence(listener)
        }
    }

    @Synchronized
    fun post(event: BaseEvent) {
        val eventKey = event::class.java.name
        listenersByEvent[eventKey]?.forEach { listener ->
            mainHandler.post {
                listener.onEvent(event)
            }
        }
    }

    @Synchronized
    fun dispatch(event: BaseEvent) {
        val eventKey = event::class.java.name
        // Iterates a copy, so a listener may register or unregister during delivery without
        // disturbing the loop.
        listenersByEvent[eventKey]?.toList()?.forEach { listener ->
            listener.onEvent(event)
        }
    }

    @Synchronized
    fun postSticky(event: BaseEvent) {
        mainHandler.post {
            val eventKey = event::class.java.name
            val listener = synchronized(this@EventBus) { listenersByEvent[eventKey]?.lastOrNull() }
            listener?.onEvent(event)
        }
    }

    @Synchronized
    fun dispatchSticky(event: BaseEvent) {
        val eventKey = event::class.java.name
        val listeners = listenersByEvent[eventKey]
        if (!listeners.isNullOrEmpty()) {
            listeners.last?.onEvent(event)
        }
    }

}
