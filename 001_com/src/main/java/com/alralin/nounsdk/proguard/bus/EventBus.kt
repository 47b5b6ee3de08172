/*
 * Singleton bus that delivers each posted QueueItem to every registered BusListener on the main
 * thread. post marks the item as enqueued. It then dispatches inline when already on the main
 * looper, and through a main-thread Handler otherwise. dispatch drops an item whose isAvailable is
 * false. The listener list is copy-on-write, so a listener may unregister during dispatch without
 * breaking the loop.
 */
package com.alralin.nounsdk.proguard.bus

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * BUS 总线: 投递 [QueueItem]，在主线程依次回调已注册的 [BusListener]。
 */
class EventBus private constructor() {

    private val listeners = CopyOnWriteArrayList<BusListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(listener: BusListener?) {
        // Null listeners and listeners already registered are ignored, so each listener receives
        // an event only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregister(listener: BusListener?) {
        listeners.remove(listener)
    }

    fun subscribe(listener: BusListener?) = register(listener)

    fun unsubscribe(listener: BusListener?) = unregister(listener)

    fun post(item: QueueItem?) {
        item?.markEnqueued()
        // On the main thread delivery is synchronous, so the listeners have run before post
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(item)
        } else {
            mainHandler.post { dispatch(item) }
        }
    }

    private fun dispatch(item: QueueItem?) {
        // A null item is not filtered out; every listener receives it as null.
        if (item != null && !item.isAvailable()) return
        listeners.forEach { it.onBusEvent(item) }
    }

    companion object {
        /**
         * The lazy delegate is synchronized by default, so all three accessors share one instance
         * across threads.
         */
        @JvmStatic
        val bus: EventBus by lazy { EventBus() }

        @JvmStatic
        fun getInstance(): EventBus = bus

        @JvmStatic
        fun instance(): EventBus = bus
    }
}
