package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * A video of a video card was opened; the card scrolls to it.
 */
public class BEVideoCard extends BusEvent {
    private final Feed mFeed;

    public BEVideoCard(Feed feed) {
        mFeed = feed;
    }

    public Feed getFeed() {
        return mFeed;
    }
}
