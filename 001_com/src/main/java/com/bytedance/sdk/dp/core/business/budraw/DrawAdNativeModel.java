package com.bytedance.sdk.dp.core.business.budraw;

import com.bytedance.sdk.dp.model.Feed;

/**
 * A draw page that shows a self-rendered (native) ad; it may override the setting that shows the
 * shake cover.
 */
class DrawAdNativeModel extends DrawAdModel {
    private Boolean mAdShakeCoverShow;

    DrawAdNativeModel(Feed feed) {
        super(feed);
    }

    public Boolean getAdShakeCoverShow() {
        return mAdShakeCoverShow;
    }

    public DrawAdNativeModel setAdShakeCoverShow(Boolean show) {
        mAdShakeCoverShow = show;
        return this;
    }
}
