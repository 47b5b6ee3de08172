/*
 * A single shared bus: register ignores null and duplicates, and post either runs dispatch at once
 * or queues it on the main looper, depending on the calling thread.
 */
package com.alralin.nounsdk.proguard.event;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线：在主线程把 {@link Event} 交给所有已注册的监听者；监听者可在回调中注销自己。
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /**
     * Iteration uses a copy-on-write snapshot, so a listener added or removed during a dispatch
     * only takes effect from the next event.
     */
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(EventListener listener) {
        if (listener != null) {
            // addIfAbsent compares with equals, so registering the same listener twice still gives
            // one callback per event.
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(final Event event) {
        // On the main thread, dispatch finishes before post returns; from any other thread it runs
        // later, in the order the events were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(() -> dispatch(event));
        }
    }

    private void dispatch(Event event) {
        for (EventListener listener : listeners) {
            // An exception thrown by a listener is not caught here, so the remaining listeners
            // miss that event.
            listener.onEvent(event);
        }
    }
}
