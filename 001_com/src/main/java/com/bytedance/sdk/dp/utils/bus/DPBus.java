/*
 * Keeps one process-wide list of listeners and delivers each event to all of them on the main
 * thread. sendEvent runs dispatch at once when already on the main looper, and otherwise posts it
 * through a main-thread Handler. dispatch walks the list and isolates each listener's failure. The
 * list holds listeners strongly until removeListener is called.
 */
package com.bytedance.sdk.dp.utils.bus;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.dp.utils.LG;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus: every listener is told every event, on the main thread.
 */
public class DPBus {
    private static final String TAG = "DPBus";
    /**
     * Copy-on-write lets listeners add or remove themselves during dispatch, while the loop keeps
     * walking the snapshot it started with.
     */
    private final List<IBusListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private DPBus() {
    }

    public static DPBus getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final DPBus INSTANCE = new DPBus();
    }

    public void addListener(IBusListener listener) {
        // A listener added twice is stored once, so it hears each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IBusListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public void sendEvent(final BusEvent event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, delivery is synchronous and listeners have run before sendEvent
            // returns; from other threads it returns at once.
            dispatch(event);
        } else {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(BusEvent event) {
        for (IBusListener listener : mListeners) {
            try {
                listener.onBusEvent(event);
            } catch (Throwable e) {
                LG.e(TAG, "listener failed on " + event.getClass().getSimpleName(), e);
            }
        }
    }
}
