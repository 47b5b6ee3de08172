package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.model.Feed;

/**
 * An article row with one small cover.
 */
class NewsItemSmallImageView extends NewsItemView {

    NewsItemSmallImageView(Feed feed, boolean roundCornerStyle) {
        super(feed, roundCornerStyle);
    }

    @Override
    protected int imageCount() {
        return 1;
    }
}
