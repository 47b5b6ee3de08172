/*
 * An article row allowing three covers; the shared binding hides each slot whose cover is missing.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.model.Feed;

/**
 * An article row with three covers.
 */
class NewsItemThreeImageView extends NewsItemView {

    NewsItemThreeImageView(Feed feed, boolean roundCornerStyle) {
        super(feed, roundCornerStyle);
    }

    @Override
    protected int imageCount() {
        return 3;
    }
}
