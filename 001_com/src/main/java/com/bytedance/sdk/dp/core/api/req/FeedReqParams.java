/*
 * Holds one feed request's fields, which FeedApi.getRequestParams copies into the form. Each
 * setter assigns one public field and returns this, so calls chain from build(), and the form
 * builder reads the fields directly.
 */
package com.bytedance.sdk.dp.core.api.req;

/**
 * What one feed request asks for: channel (category), scene, refresh kind, paging and the sizes of
 * the covers.
 */
public class FeedReqParams {
    public String mCategory;
    public String mScene;
    public String mThirdScene;
    public String mRequestType;
    public String mAdToken;
    public String mAuthorId;
    public String mPushGroupId;
    public String mUrgeStay;
    public boolean mFromAuthor;
    public int mPlatformSource;
    public int mRefreshCounter;
    public int mArticleLevel;
    public int mWidth;
    public int mHeight;
    public long mBehotTime;

    /**
     * Instances come only from build(), so every field starts at null, false or 0, which
     * getRequestParams treats as unset.
     */
    private FeedReqParams() {
    }

    public static FeedReqParams build() {
        return new FeedReqParams();
    }

    public FeedReqParams category(String category) {
        mCategory = category;
        return this;
    }

    public FeedReqParams scene(String scene) {
        mScene = scene;
        return this;
    }

    public FeedReqParams thirdScene(String thirdScene) {
        mThirdScene = thirdScene;
        return this;
    }

    /**
     * "refresh", "loadmore" or another kind the list uses.
     */
    public FeedReqParams requestType(String requestType) {
        mRequestType = requestType;
        return this;
    }

    public FeedReqParams adToken(String adToken) {
        mAdToken = adToken;
        return this;
    }

    public FeedReqParams authorId(String authorId) {
        mAuthorId = authorId;
        return this;
    }

    public FeedReqParams pushGroupId(String pushGroupId) {
        mPushGroupId = pushGroupId;
        return this;
    }

    public FeedReqParams urgeStay(String urgeStay) {
        mUrgeStay = urgeStay;
        return this;
    }

    public FeedReqParams fromAuthor(boolean fromAuthor) {
        mFromAuthor = fromAuthor;
        return this;
    }

    public FeedReqParams platformSource(int platformSource) {
        mPlatformSource = platformSource;
        return this;
    }

    public FeedReqParams refreshCounter(int refreshCounter) {
        mRefreshCounter = refreshCounter;
        return this;
    }

    public FeedReqParams articleLevel(int articleLevel) {
        mArticleLevel = articleLevel;
        return this;
    }

    /**
     * A width is sent only together with a positive height, and both only when each is above zero.
     */
    public FeedReqParams width(int width) {
        mWidth = width;
        return this;
    }

    /** Cover sizes given in float (card params) are sent as whole numbers. */
    public FeedReqParams width(float width) {
        return width((int) width);
    }

    /**
     * The cast truncates toward zero, e.g. 120.9f becomes 120 and 0.5f becomes 0, and a 0 leaves
     * both cover sizes unsent.
     */
    public FeedReqParams height(float height) {
        return height((int) height);
    }

    public FeedReqParams height(int height) {
        mHeight = height;
        return this;
    }

    /**
     * behot_time is sent only when above zero, so the default 0 leaves it out.
     */
    public FeedReqParams behotTime(long behotTime) {
        mBehotTime = behotTime;
        return this;
    }
}
