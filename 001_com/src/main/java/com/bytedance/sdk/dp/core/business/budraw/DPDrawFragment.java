/*
 * Runs a vertical pager of draw pages (videos, ads, live rooms). Pages come from the feed API for
 * the resolved category, or from the feeds the inner param carries. initData resolves the category
 * and ad key, and builds the ad loader only for a non-empty ad code id. initView creates the
 * adapter and the refresh hook. processLogic shows the given feeds or asks for the first page.
 * Every page change goes through select, which stops the old holder, shows the new one, tells the
 * listener and may load more. mCurrentPosition is shared by select, the click listener, the show
 * and hide hooks and removeCurrent.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.act.DPHomePageActivity;
import com.bytedance.sdk.dp.core.act.DPReportActivity;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.req.NewsDislikeApi;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.business.report.DPReportParams;
import com.bytedance.sdk.dp.core.business.share.DPDrawShareDialog;
import com.bytedance.sdk.dp.core.business.share.DPShareConfig;
import com.bytedance.sdk.dp.core.business.view.DPVerticalViewPager;
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.log.ILogConst;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One draw feed: full-screen videos turned up and down. The draw widget loads its pages from the
 * feed of its category (pull down refreshes, the last pages load more); a page opened from
 * another widget (DPDrawPlayActivity) starts with the items it was given. An ad page is placed
 * after every "draw_ad_interval" videos when the widget has an ad code id and an ad is ready.
 */
public class DPDrawFragment extends FragProxy {
    private static final String TAG = "DPDrawFragment";
    /** Load more when this many pages or fewer are left after the current one. */
    private static final int PRELOAD_LEFT = 2;

    private DPWidgetDrawParams mWidgetParams;
    private DrawInnerParam mInnerParam;
    private DPRefreshLayout mRefreshLayout;
    private DPVerticalViewPager mViewPager;
    private DrawAdapter2 mAdapter;
    private AdKey mAdKey;
    private String mCategory;
    /**
     * -1 means no page is selected. select returns when asked for this same position, so setting
     * -1 forces the next select to run.
     */
    private int mCurrentPosition = -1;
    private boolean mIsLoading;
    private boolean mHasMore = true;
    /**
     * Videos shown since the last ad page. It is carried across load-more pages so the interval
     * spans them, and reset on refresh.
     */
    private int mVideosSinceAd;

    /**
     * The bottom offset (dp) the pages keep free: the draw widget keeps the host's offset (its
     * tab bar), a page of its own (DPDrawPlayActivity) keeps none.
     */
    public static int getBottomOffset(int from, int bottomOffset) {
        // From 0 keeps the host's offset, clamped at zero; any other from gets none. For example,
        // (0, 50) gives 50, (0, -5) gives 0 and (1, 50) gives 0.
        return from == 0 ? Math.max(0, bottomOffset) : 0;
    }

    public void setWidgetParams(DPWidgetDrawParams params) {
        mWidgetParams = params;
    }

    public void setInnerParam(DrawInnerParam param) {
        mInnerParam = param;
    }

    private int from() {
        // Without an inner param the page is the widget's own feed (from 0).
        return mInnerParam == null ? 0 : mInnerParam.mFrom;
    }

    private String scene() {
        // A third scene from the inner param wins over the widget's scene.
        if (mInnerParam != null && mInnerParam.mThirdScene != null) {
            return mInnerParam.mThirdScene;
        }
        return mWidgetParams == null ? null : mWidgetParams.mScene;
    }

    private Map<String, Object> commonParams() {
        return mInnerParam == null ? null : mInnerParam.mCommonParams;
    }

    @Override
    protected Object getLayoutId() {
        FrameLayout root = new FrameLayout(getContext());
        // Comment pages are added into this id in onClickComment, so they slide over the pager.
        root.setId(R.id.ttdp_draw_comment_frame);
        root.setBackgroundColor(0xFF000000);
        mRefreshLayout = new DPRefreshLayout(getContext());
        mViewPager = new DPVerticalViewPager(getContext());
        mRefreshLayout.addView(mViewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mRefreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    protected void initData(@Nullable Bundle arg) {
        if (mWidgetParams == null) {
            mWidgetParams = DPWidgetDrawParams.obtain();
        }
        // a drama-only draw asks for the drama feed: episodes of dramas, each carrying its drama
        mCategory = mWidgetParams.mCustomCategory != null && !mWidgetParams.mCustomCategory.isEmpty()
                ? mWidgetParams.mCustomCategory
                : mWidgetParams.mDrawContentType == DPWidgetDrawParams.DRAW_CONTENT_TYPE_ONLY_DRAMA
                ? ILogConst.CATEGORY_DRAMA : ILogConst.CATEGORY_DRAW;
        // The inner param's ad code id wins when non-null; otherwise the widget's is used, and it
        // may be null or empty.
        String adCodeId = mInnerParam != null && mInnerParam.mAdCodeId != null ? mInnerParam.mAdCodeId : mWidgetParams.mAdCodeId;
        // Ads are keyed by the params' hash code and sized to the screen in dp. destroy clears
        // them by the same hash code.
        mAdKey = AdKey.obtain(scene())
                .codeId(adCodeId)
                .commonParams(commonParams())
                .paramsCode(mWidgetParams.hashCode())
                .category(mCategory)
                .width(UIUtil.px2dp(UIUtil.getScreenWidth(getContext())))
                .height(UIUtil.px2dp(UIUtil.getScreenHeight(getContext())));
        // Only a non-empty code id gets a loader. toPages still asks hasAd with this key, so
        // without a loader an ad page is added only if hasAd reports one.
        if (adCodeId != null && !adCodeId.isEmpty()) {
            AdManager.inst().buildAdLoader(1, mAdKey, mWidgetParams.mAdListener);
        }
    }

    @Override
    protected void initView(View view) {
        mAdapter = new DrawAdapter2(from(), mInnerParam == null ? -1 : mInnerParam.mMixFrom, mClickDrawListener,
                mWidgetParams, mInnerParam == null ? 0 : mInnerParam.mVideoCardPos, scene(), mCategory, mAdKey,
                null, commonParams(), null, null, "");
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Pull to refresh works only when the params enable it and the feed is the widget's own.
        // Loading more is started from select, not by the layout, so its load gesture is off.
        boolean canRefresh = mWidgetParams.mEnableRefresh && from() == 0;
        mRefreshLayout.setRefreshEnable(canRefresh);
        mRefreshLayout.setLoadEnable(false);
        if (canRefresh) {
            mRefreshLayout.setRefreshView(new DPDmtRefreshView(getContext()));
            mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    load(true);
                }
            });
        }
    }

    @Override
    protected void processLogic() {
        // Given feeds are shown without a request.
        if (mInnerParam != null && mInnerParam.mFeeds != null && !mInnerParam.mFeeds.isEmpty()) {
            mAdapter.setData(mInnerParam.mFeeds);
            // The start page is clamped to the list: 5 feeds at position 9 give 4, and position -1
            // gives 0.
            int start = Math.max(0, Math.min(mInnerParam.mFavouriteVideoPosition, mInnerParam.mFeeds.size() - 1));
            mViewPager.setCurrentItem(start, false);
            // Called directly: setting item 0 on a new pager fires no page change. For a later
            // start the listener has already run select, and this call returns early.
            select(start);
        } else {
            load(true);
        }
    }

    /**
     * Allows one request at a time. refresh chooses between replacing the pages and appending
     * them, and is also sent as the request type.
     */
    private void load(final boolean refresh) {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        if (mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
        }
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp rsp) {
                mIsLoading = false;
                mRefreshLayout.setRefreshing(false);
                mHasMore = rsp.isHasMore();
                // Pages are built before the report, so the report lists only Feed pages and
                // leaves out inserted ad pages.
                List<Object> pages = toPages(rsp.getData(), refresh);
                List<Map<String, Object>> report = new ArrayList<>();
                for (Object page : pages) {
                    if (page instanceof Feed) {
                        report.add(feedMap((Feed) page));
                    }
                }
                if (mWidgetParams.mListener != null) {
                    mWidgetParams.mListener.onDPRequestSuccess(report);
                    if (refresh) {
                        mWidgetParams.mListener.onDPRefreshFinish();
                    }
                }
                if (refresh) {
                    // Reset so select(0) runs even when page 0 was already current.
                    mCurrentPosition = -1;
                    mAdapter.setData(pages);
                    // If this changes the page, the listener calls select(0) first and the direct
                    // call returns. If the pager was already on 0, only the direct call runs.
                    mViewPager.setCurrentItem(0, false);
                    if (!pages.isEmpty()) {
                        select(0);
                    }
                } else {
                    // Appended pages leave the current page as it is.
                    mAdapter.addData(pages);
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FeedRsp rsp) {
                // The refresh spinner stops and mHasMore is kept, so a later select can try again.
                mIsLoading = false;
                mRefreshLayout.setRefreshing(false);
                LG.d(TAG, "draw load failed: " + code + ", " + msg);
                if (mWidgetParams.mListener != null) {
                    mWidgetParams.mListener.onDPRequestFail(code, msg, null);
                }
            }
        }, FeedReqParams.build().category(mCategory).scene(scene()).requestType(refresh ? "refresh" : "loadmore"),
                commonParams());
    }

    /** The videos of a page of the feed, with an ad page after every interval's worth of them. */
    private List<Object> toPages(List<Feed> feeds, boolean refresh) {
        // Keeps only video, ad and live feeds. Only videos count toward the interval. Example:
        // interval 3, the counter at 2 from the last page, three videos: the first makes 3, so an
        // ad page follows it when one is ready and the counter restarts. If no ad is ready, the
        // counter keeps growing, and the next video that finds one gets the ad. An interval of 0
        // or below adds no ads.
        List<Object> pages = new ArrayList<>();
        if (refresh) {
            mVideosSinceAd = 0;
        }
        int interval = SettingData.getInstance().getDrawAdInterval();
        if (feeds == null) {
            return pages;
        }
        for (Feed feed : feeds) {
            if (feed == null || !(feed.isType4Video() || feed.isType4Ad() || feed.isType4Live())) {
                continue;
            }
            pages.add(feed);
            if (!feed.isType4Video()) {
                continue;
            }
            mVideosSinceAd++;
            if (interval > 0 && mVideosSinceAd >= interval && AdManager.inst().hasAd(mAdKey, 0)) {
                pages.add(new DrawAdModel(feed));
                mVideosSinceAd = 0;
            }
        }
        return pages;
    }

    /**
     * The item map the host listener receives: group id, title and duration.
     */
    private static Map<String, Object> feedMap(Feed feed) {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", feed.getGroupId());
        map.put("title", feed.getTitle());
        map.put("video_duration", feed.getVideoDuration());
        return map;
    }

    /** The page at the position comes on screen: the old one stops, the new one plays. */
    private void select(int position) {
        // Reselecting the page on screen would restart it, so it is skipped.
        if (position == mCurrentPosition) {
            return;
        }
        // On the first select the position is -1 and there is no old holder.
        HolderBase old = mAdapter.getHolderBase(mCurrentPosition);
        if (old != null) {
            old.onHolderStop();
        }
        mCurrentPosition = position;
        final HolderBase holder = mAdapter.getHolderBase(position);
        if (holder != null) {
            holder.onHolderShow();
        } else {
            // The pager makes the page on its next layout.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    HolderBase made = mAdapter.getHolderBase(mCurrentPosition);
                    if (made != null && isActive()) {
                        made.onHolderShow();
                    }
                }
            });
        }
        if (mWidgetParams.mListener != null) {
            // The position-only callback fires for every page; the one with the item map only
            // fires for Feed pages, not ad models.
            Object item = mAdapter.getItem(position);
            mWidgetParams.mListener.onDPPageChange(position);
            if (item instanceof Feed) {
                mWidgetParams.mListener.onDPPageChange(position, feedMap((Feed) item));
            }
        }
        // With 10 pages at position 7, 10 - 1 - 7 = 2 pages are left, so more are loaded. This
        // happens only for the widget's own feed and while the server reports more; load drops
        // repeats.
        if (from() == 0 && mHasMore && mAdapter.getCount() - 1 - position <= PRELOAD_LEFT) {
            load(false);
        }
    }

    @Override
    protected void onFragmentShow() {
        // The adapter is null before initView, hence the check. Showing resumes the current page
        // and hiding pauses it.
        HolderBase holder = mAdapter == null ? null : mAdapter.getHolderBase(mCurrentPosition);
        if (holder != null) {
            holder.onHolderResume();
        }
    }

    @Override
    protected void onFragmentHide() {
        HolderBase holder = mAdapter == null ? null : mAdapter.getHolderBase(mCurrentPosition);
        if (holder != null) {
            holder.onHolderPause();
        }
    }

    @Override
    public void refresh() {
        if (mRefreshLayout != null) {
            // Shows the spinner, because a call from the host does not come from the pull gesture.
            mRefreshLayout.setRefreshing(true);
        }
        load(true);
    }

    @Override
    public void scrollToTop() {
        if (mViewPager != null) {
            // A real page change reaches select through the page change listener.
            mViewPager.setCurrentItem(0, false);
        }
    }

    @Override
    public void destroy() {
        // Stops the current page before the adapter is destroyed, then drops the ads kept under
        // these params' hash code.
        super.destroy();
        if (mAdapter != null) {
            HolderBase holder = mAdapter.getHolderBase(mCurrentPosition);
            if (holder != null) {
                holder.onHolderStop();
            }
            mAdapter.destroy();
        }
        if (mWidgetParams != null) {
            AdManager.inst().clear(mWidgetParams.hashCode());
        }
    }

    /**
     * Callbacks from the pages' holders. Empty methods are events this feed ignores.
     */
    private final DrawAdapter2.OnClickDrawListener mClickDrawListener = new DrawAdapter2.OnClickDrawListener() {
        @Override
        public Activity getActivity4Adapter() {
            return getActivity();
        }

        @Override
        public int getCurrentPosition() {
            // Holders compare their own position with this to tell whether they are on screen.
            return mCurrentPosition;
        }

        @Override
        public int getArticleTipCount() {
            return 0;
        }

        @Override
        public RedStatusListener getRedStatusListener() {
            // the draw widget shows no red-packet status
            return null;
        }

        @Override
        public String getVideoPlayType(Feed feed) {
            return ILogConst.VIDEO_PLAY_TYPE_ONLINE_VIDEO;
        }

        @Override
        public String getCachePlayReason() {
            return "null";
        }

        @Override
        public long getRootGid() {
            // The group id of the first given feed; 0 for the widget's own feed.
            return mInnerParam != null && mInnerParam.mFeeds != null && !mInnerParam.mFeeds.isEmpty()
                    ? mInnerParam.mFeeds.get(0).getGroupId() : 0;
        }

        @Override
        public void onClickComment(View view, Feed feed) {
            // the holder tells the host of the tap; the comment page slides up over the pages, in
            // this fragment's own frame
            DrawCommentFragment comment = DrawCommentFragment.build(isV4Support(), feed.getCommentCount(),
                    feed.getCommentUrl(), feed.getGroupId(), scene(), commonParams())
                    .setCategory(mCategory).setThirdScene(scene()).setFeed(feed).setFrom(from()).setParams(mWidgetParams);
            // Uses the fragment manager that matches the proxy's fragment kind, adding into the
            // root frame with the comment tag.
            if (isV4Support()) {
                getFragmentManagerV4().beginTransaction().add(R.id.ttdp_draw_comment_frame, comment.getFragment(),
                        DrawCommentFragment.F_TAG).commitAllowingStateLoss();
            } else {
                getFragmentManagerV11().beginTransaction().add(R.id.ttdp_draw_comment_frame, comment.getFragment2(),
                        DrawCommentFragment.F_TAG).commitAllowingStateLoss();
            }
        }

        @Override
        public void onClickShare(View view, final Feed feed) {
            // The host hears of the share tap before the panel opens.
            if (mWidgetParams.mListener != null) {
                mWidgetParams.mListener.onDPClickShare(feedMap(feed));
            }
            DPDrawShareDialog dialog = DPDrawShareDialog.build(getMyActivity());
            dialog.setListener(new DPDrawShareDialog.OnShareDialogListener() {
                @Override
                public void onClick(String type) {
                    onShareChannel(type, feed);
                }
            });
            dialog.show();
        }

        @Override
        public void onClickDrawMix(View view, Feed feed) {
        }

        @Override
        public void onPlayStart(Object model) {
        }

        @Override
        public void onRenderFirstFrame() {
        }

        @Override
        public void onVideoCompletion(boolean autoNext) {
            // Moves on only when a next page exists; the page change then runs select through the
            // pager listener.
            if (autoNext && mViewPager != null && mCurrentPosition + 1 < mAdapter.getCount()) {
                mViewPager.setCurrentItem(mCurrentPosition + 1, true);
            }
        }

        @Override
        public void onVideoModelExpired(VideoM videoM) {
        }

        @Override
        public void onAdShowDislike(boolean show) {
        }

        @Override
        public void onDrawLiveDislike() {
            // A disliked live room leaves the feed the same way a disliked video does.
            removeCurrent();
        }

        @Override
        public void onSurveyCommit() {
        }
    };

    /** What an entry of the share panel does for the video. */
    private void onShareChannel(String type, Feed feed) {
        Context context = InnerManager.getContext();
        // Channel types not listed here do nothing.
        switch (type) {
            case DPShareConfig.CHANNEL_NAME.MINE:
                DPHomePageActivity.enterFromDrawFragment(commonParams(), mWidgetParams);
                break;
            case DPShareConfig.CHANNEL_NAME.REPORT:
                DPReportActivity.go(DPReportParams.obtain().category(mCategory).feed(feed));
                break;
            case DPShareConfig.CHANNEL_NAME.COPY_LINK:
                // Copies only when the video has a link.
                if (!TextUtils.isEmpty(feed.getArticleUrl())) {
                    ToolUtils.copyToClipboard(context, feed.getArticleUrl());
                    ToastUtil.show(context, context.getString(R.string.ttdp_str_copy_success));
                }
                break;
            case DPShareConfig.CHANNEL_NAME.DISLIKE:
                // The dislike is reported for the video's group and item ids before the page is
                // removed.
                NewsDislikeApi.newsDislike(mCategory, String.valueOf(feed.getGroupId()), String.valueOf(feed.getItemId()), null, null);
                removeCurrent();
                ToastUtil.show(context, context.getString(R.string.ttdp_dislike_toast));
                break;
            case DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING:
                DPPrivacySettingActivity.go(mCategory, scene());
                break;
            default:
                break;
        }
    }

    /** Takes the page on screen out of the feed (a disliked video or live room). */
    private void removeCurrent() {
        // Returns when nothing is selected or the position lies outside the data.
        if (mAdapter == null || mCurrentPosition < 0 || mCurrentPosition >= mAdapter.getCount()) {
            return;
        }
        // Works on a copy and then sets it back on the adapter as its data.
        List<Object> data = new ArrayList<>(mAdapter.getData());
        data.remove(mCurrentPosition);
        // The page after the removed one takes its place. With 5 pages, removing 2 shows the new
        // 2, and removing 4 shows 3. Removing the only page gives -1 and nothing is selected.
        int position = Math.min(mCurrentPosition, data.size() - 1);
        // A different page now sits at the same index, so the selection is reset to let select run
        // for it.
        mCurrentPosition = -1;
        mAdapter.setData(data);
        if (position >= 0) {
            mViewPager.setCurrentItem(position, false);
            select(position);
        }
    }
}
