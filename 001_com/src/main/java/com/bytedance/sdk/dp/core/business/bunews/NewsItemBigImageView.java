package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.model.Feed;

/**
 * An article row with one big cover.
 */
class NewsItemBigImageView extends NewsItemView {

    NewsItemBigImageView(Feed feed, boolean roundCornerStyle) {
        super(feed, roundCornerStyle);
    }

    @Override
    protected int imageCount() {
        return 1;
    }
}
