/*
 * Holds what a news detail screen needs about one article: the feed item, the host's widget
 * settings, the channel category, and push or related-article ids. Instances come from obtain()
 * and are filled through chained setters that each return this. The getters derive display strings
 * from the feed and return "" instead of null, so the view can bind them directly. getNewsUrl
 * caches its built URL in mArticleUrl. isOk treats a push id alone as enough; otherwise both the
 * feed and the widget params must be set.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.business.bunews.DPNewsOneTabFragment;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Video;
import com.bytedance.sdk.dp.model.VideoM;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class NewsDetailParams {

    /**
     * Shared by every instance and built once with the device's default locale; getPublishTime is
     * its only user here.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    public String mArticleUrl;
    public long mRootGroupId;
    public String mPushGroupId;
    public boolean mIsRelated = false;
    public long mFromGroupId = 0;
    public String mCategory;
    public Feed mFeed;
    public DPWidgetNewsParams mWidgetParams;

    /**
     * The constructor is private, so this is the only way to get an instance; fields keep their
     * defaults (mIsRelated false, mFromGroupId 0) until the setters run.
     */
    public static NewsDetailParams obtain() {
        return new NewsDetailParams();
    }

    private NewsDetailParams() {
    }

    public boolean isOk() {
        // A push item is valid without a feed or widget params, because it is identified by
        // mPushGroupId alone.
        if (isPush()) {
            return true;
        }
        return mFeed != null && mWidgetParams != null;
    }

    public boolean isPush() {
        return !TextUtils.isEmpty(mPushGroupId);
    }

    public boolean isFromBanner() {
        // A banner origin counts only in the channel that DPNewsOneTabFragment.isRecommendChannel
        // accepts, and only when the widget params carry a non-empty banner list.
        if (mWidgetParams != null && DPNewsOneTabFragment.isRecommendChannel(mCategory)) {
            return mWidgetParams.mBannerDatas != null && !mWidgetParams.mBannerDatas.isEmpty();
        }
        return false;
    }

    public long getFromBannerGid() {
        if (isFromBanner()) {
            // The caller gets 0 whenever isFromBanner is false.
            return mWidgetParams.mBannerFromGroupId;
        }
        return 0;
    }

    @NonNull
    public String getNewsUrl() {
        // Builds the URL from the feed through ApiUrl.commentUrl only when none is set yet and
        // stores it in mArticleUrl, so an explicitly set URL takes priority and later calls skip
        // the rebuild.
        if (TextUtils.isEmpty(mArticleUrl) && mFeed != null && mFeed.getArticleUrl() != null) {
            mArticleUrl = ApiUrl.commentUrl(mFeed.getArticleUrl());
        }
        return TextUtils.isEmpty(mArticleUrl) ? "" : mArticleUrl;
    }

    @NonNull
    public String getCommentUrl() {
        String url = "";
        // Prefers the feed's own comment URL and falls back to ApiManager.getCommentH5 built from
        // the category and group id; without a feed the result stays "".
        if (mFeed != null) {
            url = mFeed.getCommentUrl();
            if (TextUtils.isEmpty(url)) {
                url = ApiManager.getCommentH5(mCategory, mFeed.getGroupId());
            }
        }
        return url;
    }

    @NonNull
    public String getTitle() {
        return mFeed != null && mFeed.getTitle() != null ? mFeed.getTitle() : "";
    }

    @NonNull
    public String getUserName() {
        return mFeed != null && mFeed.getUserInfo() != null && mFeed.getUserInfo().getName() != null ? mFeed.getUserInfo().getName() : "";
    }

    @NonNull
    public String getUserAvatar() {
        return mFeed != null && mFeed.getUserInfo() != null && mFeed.getUserInfo().getAvatarUrl() != null ? mFeed.getUserInfo().getAvatarUrl() : "";
    }

    @NonNull
    public String getSource() {
        if (mFeed == null) {
            return "";
        }

        String source = "";
        if (mFeed.getSource() != null) {
            // The source name gets the suffix and a trailing space, and the publish time follows
            // it; with no source only the time remains, and with neither the result is "".
            source += (mFeed.getSource() + "-头条号 ");
        }
        source += getPublishTime();
        return source;
    }

    @NonNull
    public String getPublishTime() {
        if (mFeed == null) {
            return "";
        }

        String time = "";
        // The publish time is read as seconds and scaled to milliseconds for the formatter, so
        // 1500 becomes 1,500,000 ms; zero or a negative value yields "".
        if (mFeed.getPublishTime() > 0) {
            time = sFormat.format(mFeed.getPublishTime() * 1000);
        }
        return time;
    }

    public Video getVideo() {
        return mFeed != null ? mFeed.getVideo() : null;
    }

    public boolean isStickProtect() {
        return mFeed != null ? mFeed.isStickProtect() : false;
    }

    public VideoM getVideoModel() {
        return mFeed != null ? mFeed.getVideoModel() : null;
    }

    public String getThirdScene() {
        return mWidgetParams != null ? mWidgetParams.mScene : null;
    }

    public IDPNewsListener getListener() {
        return mWidgetParams != null ? mWidgetParams.mListener : null;
    }

    public Map<String, Object> getCommonParams() {
        // A new map each call; "end_type" is present only when widget params exist, so without
        // them the map is empty.
        Map<String, Object> map = new HashMap<>();
        if (mWidgetParams != null) {
            map.put("end_type", mWidgetParams.mIsOutside ? "outside" : "inside");
        }
        return map;
    }

    public NewsDetailParams pushGroupId(String pushGroupId) {
        mPushGroupId = pushGroupId;
        return this;
    }

    /**
     * Records whether the article was opened from a related list and the group id of the article
     * it came from.
     */
    public NewsDetailParams related(boolean isRelated, long fromGroupId) {
        mIsRelated = isRelated;
        mFromGroupId = fromGroupId;
        return this;
    }

    public NewsDetailParams category(String category) {
        mCategory = category;
        return this;
    }

    public NewsDetailParams feed(Feed feed) {
        mFeed = feed;
        return this;
    }

    public NewsDetailParams widgetParams(DPWidgetNewsParams params) {
        mWidgetParams = params;
        return this;
    }

    public NewsDetailParams rootGroupId(long rootGroupId) {
        mRootGroupId = rootGroupId;
        return this;
    }
}
