package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * A feed item was added to a card's list (e.g. a substitute after a dislike).
 */
public class BEInflate extends BusEvent {
    private final Feed mInflated;

    public BEInflate(Feed inflated) {
        mInflated = inflated;
    }

    public Feed getInflated() {
        return mInflated;
    }
}
