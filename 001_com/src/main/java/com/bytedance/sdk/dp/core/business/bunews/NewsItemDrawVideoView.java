package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.model.Feed;

/**
 * A short video of the news: a tap opens it in the draw of the news.
 */
class NewsItemDrawVideoView extends NewsItemView {

    NewsItemDrawVideoView(Feed feed, boolean roundCornerStyle) {
        super(feed, roundCornerStyle);
    }

    @Override
    protected int imageCount() {
        return 1;
    }

    @Override
    protected boolean opensDraw() {
        return true;
    }
}
