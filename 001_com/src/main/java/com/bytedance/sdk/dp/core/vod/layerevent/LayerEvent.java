package com.bytedance.sdk.dp.core.vod.layerevent;

/**
 * An event between the layers of a player view. Ids: 13 tap, 21/22 bottom bar shown/hidden,
 * 31/32 full screen entered/left, 5001 back.
 */
public class LayerEvent {
    private final int mEventId;

    protected LayerEvent(int eventId) {
        mEventId = eventId;
    }

    public static LayerEvent build(int eventId) {
        return new LayerEvent(eventId);
    }

    public int getEventId() {
        return mEventId;
    }
}
