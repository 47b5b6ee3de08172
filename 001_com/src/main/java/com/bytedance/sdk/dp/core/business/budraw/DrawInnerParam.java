/*
 * Carries the settings for opening the inner draw video page: the feeds to show, ad code ids,
 * scene and common parameters, author and favourite positions, and mix details. Instances come
 * only from obtain(), since the constructor is private. Each setter returns the same object, so
 * calls can be chained. Fields are public, so readers take values straight from them.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import com.bytedance.sdk.dp.model.Feed;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DrawInnerParam {
    public int mFrom;
    public List<Feed> mFeeds;
    public String mAdCodeId;
    public String mNativeAdCodeId;
    public int mVideoCardPos;
    public String mThirdScene;
    public Map<String, Object> mCommonParams;
    public int mAuthorPosition;
    public String mAuthorId;
    public int mFavouriteVideoPosition;
    public int mFavouriteVideoOffset = 0;
    /**
     * These defaults hold until the matching setter runs: -1 for the mix id, total and from, an
     * empty mix name and a null author feed.
     */
    public long mMixId = -1;
    public int mMixTotal = -1;
    public String mMixName = "";
    public int mMixFrom = -1;
    public Feed mAuthorFeed = null;

    public static DrawInnerParam obtain() {
        return new DrawInnerParam();
    }

    private DrawInnerParam() {
    }

    public DrawInnerParam authorId(String authorId) {
        mAuthorId = authorId;
        return this;
    }

    /**
     * Despite the name, this replaces the whole list with the single feed, so a list of three
     * becomes one. A null feed is ignored and the current list stays as it was. The list is
     * created as a LinkedList on first use.
     */
    public DrawInnerParam addFeed(Feed feed) {
        if (feed == null) {
            return this;
        }

        if (mFeeds == null) {
            mFeeds = new LinkedList<>();
        }
        mFeeds.clear();
        mFeeds.add(feed);
        return this;
    }

    /**
     * This also replaces rather than appends: the list is cleared, then every element is copied
     * in, so later adds or removes on feedList do not reach this object. A null list is ignored.
     * An empty list leaves mFeeds empty, so hasFeed() returns false.
     */
    public DrawInnerParam addFeedList(List<Feed> feedList) {
        if (feedList == null) {
            return this;
        }
        if (mFeeds == null) {
            mFeeds = new LinkedList<>();
        }
        mFeeds.clear();
        mFeeds.addAll(feedList);
        return this;
    }

    public DrawInnerParam from(int from) {
        mFrom = from;
        return this;
    }

    public DrawInnerParam adCodeId(String codeId) {
        mAdCodeId = codeId;
        return this;
    }

    public DrawInnerParam nativeAdCodeId(String nativeCodeId) {
        mNativeAdCodeId = nativeCodeId;
        return this;
    }

    /**
     * True only when a list exists and holds at least one feed. Both a never-set list and a
     * cleared one give false.
     */
    public boolean hasFeed() {
        return mFeeds != null && !mFeeds.isEmpty();
    }

    public DrawInnerParam videoCardPos(int pos) {
        mVideoCardPos = pos;
        return this;
    }

    public DrawInnerParam thirdScene(String thirdScene) {
        mThirdScene = thirdScene;
        return this;
    }

    /**
     * Stores the caller's map itself, so entries the caller changes afterwards are visible here.
     */
    public DrawInnerParam commonParams(Map<String, Object> params) {
        mCommonParams = params;
        return this;
    }

    public DrawInnerParam authorPosition(int position) {
        mAuthorPosition = position;
        return this;
    }

    public DrawInnerParam favouriteVideoPosition(int position) {
        mFavouriteVideoPosition = position;
        return this;
    }
    public DrawInnerParam favouriteVideoOffset(int offset) {
        mFavouriteVideoOffset = offset;
        return this;
    }

    public DrawInnerParam mixId(long mixId) {
        mMixId = mixId;
        return this;
    }

    public DrawInnerParam mixTotal(int mixTotal) {
        mMixTotal = mixTotal;
        return this;
    }

    public DrawInnerParam mixName(String mixName) {
        mMixName = mixName;
        return this;
    }

    public DrawInnerParam mixFrom(int from) {
        mMixFrom = from;
        return this;
    }

    public DrawInnerParam authorFeed(Feed feed) {
        mAuthorFeed = feed;
        return this;
    }
}
