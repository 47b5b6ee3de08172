package com.bytedance.sdk.dp.core.business.ad;

import com.bytedance.sdk.dp.model.Feed;

/**
 * What a mix ad is loaded for: the ad meta the feed item carries and the item itself.
 */
public final class LoaderModel {
    private String mAdm;
    private Feed mFeed;

    private LoaderModel() {
    }

    public static LoaderModel build() {
        return new LoaderModel();
    }

    public LoaderModel adm(String adm) {
        mAdm = adm;
        return this;
    }

    public LoaderModel feed(Feed feed) {
        mFeed = feed;
        return this;
    }

    public String getAdm() {
        return mAdm;
    }

    public Feed getFeed() {
        return mFeed;
    }
}
