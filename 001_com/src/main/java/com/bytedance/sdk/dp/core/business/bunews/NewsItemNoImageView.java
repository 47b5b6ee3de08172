package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.model.Feed;

/**
 * A news row with no cover: title, source and comments.
 */
class NewsItemNoImageView extends NewsItemView {

    NewsItemNoImageView(Feed feed, boolean roundCornerStyle) {
        super(feed, roundCornerStyle);
    }

    @Override
    protected int imageCount() {
        return 0;
    }
}
