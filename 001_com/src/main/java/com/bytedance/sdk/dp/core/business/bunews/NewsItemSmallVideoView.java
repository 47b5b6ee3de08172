package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.model.Feed;

/**
 * A video article row with one small cover.
 */
class NewsItemSmallVideoView extends NewsItemView {

    NewsItemSmallVideoView(Feed feed, boolean roundCornerStyle) {
        super(feed, roundCornerStyle);
    }

    @Override
    protected int imageCount() {
        return 1;
    }
}
