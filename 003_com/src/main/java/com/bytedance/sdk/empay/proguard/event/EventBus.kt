/*
 * Keeps lists of EventListener objects keyed by event class name and delivers CounterEvent objects
 * to them, either at once on the caller's thread or later through a Handler on the main looper.
 * register files a listener under each class from its listEvents() and unregister removes it
 * again. post and dispatch reach every listener for the event's runtime class, while postToMain
 * and dispatchToLast reach only the newest one. All methods lock this object, and DeliverLastTask
 * takes the same lock for its lookup.
 */
package com.bytedance.sdk.empay.proguard.event

import android.os.Handler
import android.os.Looper
import java.util.LinkedList

object EventBus {
    /**
     * Keys are Class.name, so only the exact runtime class matches, not a superclass; each list is
     * in registration order, newest last.
     */
    private val listenersByEvent = HashMap<String, LinkedList<EventListener>>()
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    @Synchronized
    fun register(eventListener: EventListener?) {
        if (eventListener != null) {
            for (eventClass in eventListener.listEvents()) {
                val eventListeners = EventBus.listenersByEvent[eventClass.name]
                val listeners = if (eventListeners == null) {
                    val listeners = LinkedList<EventListener>()
                    EventBus.listenersByEvent[eventClass.name] = listeners
                    listeners
                } else {
                    eventListeners
                }

                // One entry per listener per key, so registering twice does not double delivery.
                if (!listeners.contains(eventListener)) {
                    listeners.add(eventListener)
                }
            }
        }
    }

    @Synchronized
    fun unregister(eventListener: EventListener?) {
        if (eventListener != null) {
            for (eventClass in eventListener.listEvents()) {
                val listeners = EventBus.listenersByEvent[eventClass.name]
                // A missing key is skipped; an emptied list stays in the map.
                listeners?.removeLastOccurrence(eventListener)
            }
        }
    }

    @Synchronized
    fun post(event: CounterEvent) {
        val listeners = EventBus.listenersByEvent[event.javaClass.name]
        if (listeners != null) {
            val i = listeners.iterator()

            while (i.hasNext()) {
                val listener = i.next()

                // Listeners are read now, so one unregistered before its task runs still gets the
                // event.
                EventBus.mainHandler.post(DeliverTask(listener, event))
            }
        }
    }

    @Synchronized
    fun dispatch(event: CounterEvent) {
        val listeners = EventBus.listenersByEvent[event.javaClass.name]
        if (listeners != null) {
            // Iterates a copy, so onEvent may register or unregister without breaking the loop; it
            // runs while the lock is held.
            val i = listeners.toList().iterator()

            while (i.hasNext()) {
                i.next().onEvent(event)
            }
        }
    }

    private class DeliverTask(private val listener: EventListener, private val event: CounterEvent) : Runnable {

        override fun run() {
            listener.onEvent(event)
        }
    }

    @Synchronized
    fun postToMain(event: CounterEvent) {
        // The target listener is chosen when the task runs, not when it is posted.
        EventBus.mainHandler.post(DeliverLastTask(event))
    }

    @Synchronized
    fun dispatchToLast(event: CounterEvent) {
        val listeners = EventBus.listenersByEvent[event.javaClass.name]

        if (listeners != null && listeners.size > 0) {
            // The size check guards last, which throws on an empty LinkedList.
            listeners.last.onEvent(event)
        }
    }

    private class DeliverLastTask(private val event: CounterEvent) : Runnable {

        override fun run() {
            val listener = synchronized(EventBus) { EventBus.listenersByEvent[event.javaClass.name]?.lastOrNull() }
            listener?.onEvent(event)
        }
    }


}
