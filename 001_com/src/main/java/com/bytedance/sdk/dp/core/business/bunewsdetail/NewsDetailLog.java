/*
 * Sends the analytics events of one news detail page through BLogAgent: entering and leaving, read
 * progress, video play, pause, continue and finish, like, favorite and comment actions. Every
 * event is built with the same category, third scene and common params, and the constructor flags
 * decide category_name, enter_from, from_gid and root_gid. The boolean methods send nothing and
 * return false when the feed is null or the category is empty, and return true once an event is
 * sent. videoPlay and videoOver each send once per video, guarded by flags that resetVideo clears,
 * and videoOver sends only after videoPlay has.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.bunews.DPNewsOneTabFragment;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.log.replaceimpl.ApiUserReplace;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

class NewsDetailLog {
    private static final String TAG = "NewsDetailLog";
    /**
     * The constructor overwrites this default; a null or empty category makes every boolean method
     * return false without sending.
     */
    private String mCategory = "";
    private Feed mFeed;

    private boolean mIsRelated; // is related, need record from_gid
    /**
     * Sent as from_gid only when mIsRelated is true, and then it takes precedence over the banner
     * gid.
     */
    private long mFromGroupId;

    private boolean mIsPush; // is push, enter_from is "click_push"

    private String mThirdScene; // third scene, passed to every log

    private long mRootGid; // gid of root feed(feed which enter)

    private boolean mFromShare; // from share, category_name need set to "share"

    // from recommend banner, need record from_gid
    private boolean mIsFromBanner;
    /**
     * Used as from_gid only when the page is not related, the category is a recommend channel,
     * mIsFromBanner is true and this value is above 0.
     */
    private long mFromBannerGid;

    /**
     * One-shot guards for the current video: play is sent at most once, and over at most once and
     * only after play, until resetVideo clears both.
     */
    private boolean mHasSendPlay = false;
    private boolean mHasSendOver = false;


    /**
     * Handed to every BLogAgent.build call, so these params go with each event this class sends.
     */
    private Map<String, Object> mCommonParams;

    public NewsDetailLog(String category, Feed feed, boolean isRelated, long fromGroupId,
                         boolean push, String thirdScene, long rootGid, boolean fromShare,
                         boolean isFromBanner, long fromBannerGid, Map<String, Object> commonParams) {
        mCategory = category;
        mFeed = feed;
        mIsRelated = isRelated;
        mFromGroupId = fromGroupId;
        mIsPush = push;
        mThirdScene = thirdScene;
        mRootGid = rootGid;
        mFromShare = fromShare;
        mIsFromBanner = isFromBanner;
        mFromBannerGid = fromBannerGid;

        mCommonParams = commonParams;
    }

    /**
     * Call when a new video starts on the same page; without it a second video would log neither
     * play nor over.
     */
    public void resetVideo() {
        mHasSendPlay = false;
        mHasSendOver = false;
    }

    /**
     * Sends go_detail. The from_gid branch runs related first, e.g. related with mFromGroupId 5
     * and a banner gid of 9 sends from_gid 5; the banner gid is only tried when the page is not
     * related.
     */
    public boolean enterDetail() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }

        BLogAgent agent = BLogAgent.build(mCategory, "go_detail", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", getCategoryName())
                .putString("enter_from", getEnterFrom());
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        } else if (DPNewsOneTabFragment.isRecommendChannel(mCategory)
                && mIsFromBanner && mFromBannerGid > 0) {
            agent.putLong("from_gid", mFromBannerGid);
        }
        // root_gid is left out for API-stream feeds; those events instead get an ApiUserReplace
        // built from the feed's from-user id and type.
        if (mRootGid > 0 && !mFeed.isApiStream()) {
            agent.putLong("root_gid", mRootGid);
        }

        if (mFeed.isApiStream()) {
            agent.addReplace(ApiUserReplace.obtain(mFeed.getFromUserId(), mFeed.getFromUserType()));
        }

        agent.send();
        return true;
    }

    /**
     * related category param is "__related__"
     * from share category param is "share"
     */
    public String getCategoryName() {
        // Related wins over share: with both flags set the result is "__related__"; with neither
        // it is the raw category.
        if (mIsRelated) {
            return "__related__";
        }
        if (mFromShare) {
            return "share";
        }
        return mCategory;
    }


    /**
     * from share enter_from param is 'click_share'
     * push is 'click_push'
     * related is 'click_related'
     * api stream is 'click_news_api'
     * channel '__all__' is 'click_headline'
     * others are 'click_category'
     */
    public String getEnterFrom() {
        // Checks run in a fixed order, share, push, related, API stream, then the "__all__"
        // channel, and the first match wins, e.g. a page that is both push and related reports
        // "click_push".
        String enterFrom = "click_category";
        if (mFromShare) {
            enterFrom = "click_share";
        } else if (mIsPush) {
            enterFrom = "click_push";
        } else if (mIsRelated) {
            enterFrom = "click_related";
        } else if (mFeed.isApiStream()) {
            enterFrom = "click_news_api";
        } else if ("__all__".equals(mCategory)) {
            enterFrom = "click_headline";
        }
        return enterFrom;
    }

    /**
     * Sends stay_page with the same fields as go_detail plus stay_time, passed through in whatever
     * unit the caller measured.
     */
    public boolean exitDetail(long stayTime) {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }

        BLogAgent agent = BLogAgent.build(mCategory, "stay_page", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", getCategoryName())
                .putString("enter_from", getEnterFrom())
                .putLong("stay_time", stayTime);
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        } else if (DPNewsOneTabFragment.isRecommendChannel(mCategory)
                && mIsFromBanner && mFromBannerGid > 0) {
            agent.putLong("from_gid", mFromBannerGid);
        }
        if (mRootGid > 0 && !mFeed.isApiStream()) {
            agent.putLong("root_gid", mRootGid);
        }

        if (mFeed.isApiStream()) {
            agent.addReplace(ApiUserReplace.obtain(mFeed.getFromUserId(), mFeed.getFromUserType()));
        }

        agent.send();
        return true;
    }

    /**
     * Sends read_pct. Unlike go_detail, category_name looks only at the share flag, so a related
     * page reports its real category here, and from_gid comes only from the related case, with no
     * banner gid or root_gid.
     */
    public boolean readPercent(int percent) {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }

        BLogAgent agent = BLogAgent.build(mCategory, "read_pct", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putString("enter_from", getEnterFrom())
                .putLong("percent", percent);
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        }
        agent.send();
        return true;
    }

    /**
     * Sends video_play once per video: a second call returns false until resetVideo runs.
     */
    public boolean videoPlay() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        if (mHasSendPlay) {
            return false;
        }

        // The flag is set before the event is built, so the call that sets it is the one that
        // sends.
        mHasSendPlay = true;

        // category name need set related/share
        BLogAgent agent = BLogAgent.build(mCategory, "video_play", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", getCategoryName())
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail");
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        } else if (DPNewsOneTabFragment.isRecommendChannel(mCategory)
                && mIsFromBanner && mFromBannerGid > 0) {
            agent.putLong("from_gid", mFromBannerGid);
        }
        if (mRootGid > 0 && !mFeed.isApiStream()) {
            agent.putLong("root_gid", mRootGid);
        }

        if (mFeed.isApiStream()) {
            agent.addReplace(ApiUserReplace.obtain(mFeed.getFromUserId(), mFeed.getFromUserType()));
        }

        agent.send();
        return true;
    }

    /**
     * Not one-shot: each pause sends shortvideo_pause, with category_name and from_gid chosen the
     * same way as in readPercent.
     */
    boolean videoPause() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }

        BLogAgent agent = BLogAgent.build(mCategory, "shortvideo_pause", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail");
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        }
        agent.send();
        return true;
    }

    /**
     * Mirrors videoPause with the shortvideo_continue event; each call sends.
     */
    boolean videoContinue() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }

        BLogAgent agent = BLogAgent.build(mCategory, "shortvideo_continue", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail");
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        }
        agent.send();
        return true;
    }

    /**
     * Returns false without sending if play was never sent for this video or over was already
     * sent, so an over without a play is dropped.
     */
    public boolean videoOver(long duration, long playDuration, long position) {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }

        if (!mHasSendPlay) {
            return false;
        }

        if (mHasSendOver) {
            return false;
        }

        mHasSendOver = true;

        // A duration of 0 reports both duration and percent as 0, which also avoids dividing by
        // zero. Otherwise the reported duration is playDuration, and percent is position /
        // duration * 100, truncated toward zero and capped at 100: position 45000 of 60000 gives
        // 75, position 61000 gives 101.6, truncated to 101, then capped to 100.
        long durationMs = duration == 0 ? 0 : playDuration;
        float x = duration == 0 ? 0 : (float) position / duration;
        float percent = x * 100;
        int cappedPercent = Math.min(Float.valueOf(percent).intValue(), 100);
        // category name need set related
        BLogAgent agent = BLogAgent.build(mCategory, "video_over", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_name", getCategoryName())
                .putString("enter_from", getEnterFrom())
                .putString("position", "detail")
                .putLong("duration", durationMs)
                .putLong("percent", cappedPercent);
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        } else if (DPNewsOneTabFragment.isRecommendChannel(mCategory)
                && mIsFromBanner && mFromBannerGid > 0) {
            agent.putLong("from_gid", mFromBannerGid);
        }
        if (mRootGid > 0 && !mFeed.isApiStream()) {
            agent.putLong("root_gid", mRootGid);
        }

        if (mFeed.isApiStream()) {
            agent.addReplace(ApiUserReplace.obtain(mFeed.getFromUserId(), mFeed.getFromUserType()));
        }

        agent.send();
        return true;
    }


    /**
     * The event name follows the feed's isLike value at call time: true sends rt_like, false
     * rt_unlike. position is "detail" only for feeds with video and an empty string otherwise; no
     * enter_from is sent.
     */
    public boolean like() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }

        String tag;
        if (mFeed.isLike()) {
            tag = "rt_like";
        } else {
            tag = "rt_unlike";
        }
        BLogAgent agent = BLogAgent.build(mCategory, tag, mThirdScene, mCommonParams)
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putLong("group_id", mFeed.getGroupId())
                .putInt("group_source", mFeed.getGroupSource())
                .putString("position", mFeed.isHasVideo() ? "detail" : "");
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        }
        agent.send();
        return true;
    }

    /**
     * Same shape as like, with the event name taken from the feed's isFavor value: rt_favorit or
     * rt_unfavorit.
     */
    public boolean favorite() {
        if (mFeed == null || TextUtils.isEmpty(mCategory)) {
            return false;
        }

        String tag;
        if (mFeed.isFavor()) {
            tag = "rt_favorit";
        } else {
            tag = "rt_unfavorit";
        }
        BLogAgent agent = BLogAgent.build(mCategory, tag, mThirdScene, mCommonParams)
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putLong("group_id", mFeed.getGroupId())
                .putInt("group_source", mFeed.getGroupSource())
                .putString("position", mFeed.isHasVideo() ? "detail" : "");
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        }
        agent.send();
        return true;
    }

    /**
     * The three comment events differ only in their name; each carries enter_from, utm_source from
     * DevInfo.sPartner and the fixed params_for_special "open_news", and has no boolean result.
     */
    public void logCommentWriteButton() {
        BLogAgent agent = BLogAgent.build(mCategory, "comment_write_button", mThirdScene, mCommonParams)
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putLong("group_id", mFeed.getGroupId())
                .putString("enter_from", getEnterFrom())
                .putString("utm_source", DevInfo.sPartner)
                .putString("params_for_special", "open_news");
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        }
        agent.send();
    }

    public void logRtPostComment() {
        BLogAgent agent = BLogAgent.build(mCategory, "rt_post_comment", mThirdScene, mCommonParams)
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putLong("group_id", mFeed.getGroupId())
                .putString("enter_from", getEnterFrom())
                .putString("utm_source", DevInfo.sPartner)
                .putString("params_for_special", "open_news");
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        }
        agent.send();
    }

    public void logRtDeleteComment() {
        BLogAgent agent = BLogAgent.build(mCategory, "rt_delete_comment", mThirdScene, mCommonParams)
                .putString("category_name", mFromShare ? "share" : mCategory)
                .putLong("group_id", mFeed.getGroupId())
                .putString("enter_from", getEnterFrom())
                .putString("utm_source", DevInfo.sPartner)
                .putString("params_for_special", "open_news");
        if (mIsRelated) {
            agent.putLong("from_gid", mFromGroupId);
        }
        agent.send();
    }

    /**
     * The smallest event here: only group_id and from_page, with no category_name, enter_from or
     * from_gid.
     */
    public void enterComment() {
        BLogAgent.build(mCategory, "enter_comment", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("from_page", "detail_tuwen_comment")
                .send();
    }

}
