package com.bytedance.sdk.dp.core.business.budraw;

import com.bytedance.sdk.dp.model.Feed;

/**
 * A draw page that shows an ad from the widget's ad loader, at the feed position it holds.
 */
class DrawAdModel {
    private final Feed mFeed;

    DrawAdModel(Feed feed) {
        mFeed = feed;
    }

    public Feed getFeed() {
        return mFeed;
    }
}
