package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The user's follow or like count changed; the home page updates its counters.
 */
public class BEUpdateCountEvent extends BusEvent {

    public enum Event {
        FOLLOW, UN_FOLLOW, LIKE, UN_LIKE
    }

    private Event mEvent;

    public static BEUpdateCountEvent get() {
        return new BEUpdateCountEvent();
    }

    public BEUpdateCountEvent event(Event event) {
        mEvent = event;
        return this;
    }

    public Event getEvent() {
        return mEvent;
    }
}
