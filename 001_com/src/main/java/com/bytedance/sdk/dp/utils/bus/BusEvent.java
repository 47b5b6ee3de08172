package com.bytedance.sdk.dp.utils.bus;

/**
 * An event posted through {@link DPBus}; subclasses carry the data, the id tells plain events apart.
 */
public class BusEvent {
    private int mEventId;

    public BusEvent() {
    }

    public BusEvent(int eventId) {
        mEventId = eventId;
    }

    public int getEventId() {
        return mEventId;
    }

    /** Posts this event to every bus listener. */
    public void send() {
        DPBus.getInstance().sendEvent(this);
    }
}
