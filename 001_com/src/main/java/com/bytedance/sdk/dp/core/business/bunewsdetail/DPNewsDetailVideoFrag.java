/*
 * Runs the video news detail page: it plays the feed's video at the top and shows the title,
 * author, two ad slots, related items and a web-rendered comment list, with a bottom bar for
 * writing comments, liking, favoriting and sharing. initData builds the NewsDetailLog, reports
 * entry and starts the ad loads. initView wires the views, the player and the comment web view,
 * and processLogic then loads related items and a short share URL. Playback, ad, comment and
 * visibility callbacks update shared fields such as mMaxPassTime, mTotalStayTime and
 * mCommentCount. onDestroyView turns these into exit and video-over reports for the host
 * listeners, then releases the player, bridge, web view and ads.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.act.GRListener;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.CommentApi;
import com.bytedance.sdk.dp.core.api.req.ShortenUrlApi;
import com.bytedance.sdk.dp.core.api.rsp.AddCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DeleteCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.ShortenUrlRsp;
import com.bytedance.sdk.dp.core.api.rsp.VideoModelRsp;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdUtils;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.budraw.DrawComment2Fragment;
import com.bytedance.sdk.dp.core.business.budraw.DrawCommentFragment;
import com.bytedance.sdk.dp.core.business.budraw.UserInfoHelper;
import com.bytedance.sdk.dp.core.business.budraw.comment.ConfirmDeleteCallback;
import com.bytedance.sdk.dp.core.business.budraw.comment.DPCommentInputDialog;
import com.bytedance.sdk.dp.core.business.budraw.comment.DeleteCommentConfirmDialogV2;
import com.bytedance.sdk.dp.core.business.budraw.comment.SoftKeyboardStateHelper;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.business.reporter.NewsReporter;
import com.bytedance.sdk.dp.core.business.share.DPDrawShareDialog;
import com.bytedance.sdk.dp.core.business.share.DPNewsShareDialog;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.DPDetailVideoLayout;
import com.bytedance.sdk.dp.core.business.view.On7ClickListener;
import com.bytedance.sdk.dp.core.business.view.digg.MultiDiggFactory;
import com.bytedance.sdk.dp.core.business.view.digg.MultiDiggView;
import com.bytedance.sdk.dp.core.business.view.digg.OnMultiDiggClickListener;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebSettings;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewTweaker;
import com.bytedance.sdk.dp.core.business.web.bridge.DPBridge;
import com.bytedance.sdk.dp.core.business.web.bridge.IBridgeListener;
import com.bytedance.sdk.dp.core.business.web.bridge.Java2jsMsg;
import com.bytedance.sdk.dp.core.business.web.bridge.Js2JavaMsg;
import com.bytedance.sdk.dp.core.business.web.news.INewsClientListener;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebChromeClient;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebClient;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.ILayerListener;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.core.vod.layer.BottomLayer;
import com.bytedance.sdk.dp.core.vod.layer.BottomProgressLayer;
import com.bytedance.sdk.dp.core.vod.layer.ErrorLayer;
import com.bytedance.sdk.dp.core.vod.layer.FullScreenTitleLayer;
import com.bytedance.sdk.dp.core.vod.layer.GestureLayer;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.model.ev.BECommentUpdate;
import com.bytedance.sdk.dp.model.ev.BEFavor;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPNewsDetailVideoFrag extends FragMvpProxy<NewsDetailPresenter> implements Contract.View {

    private static final String TAG = "DPNewsDetailVideoFrag";

    /**
     * Limits how often an expiry-type playback error may trigger a fresh video model request.
     * mCurrentRetry counts against it and is reset only in initData, so one fragment setup gets at
     * most one refetch; the next such error goes straight to the video-over report.
     */
    private static final int MAX_RETRY_TIMES = 1;

    private DPScrollerLayout mScrollerLayout;
    private DPDetailVideoLayout mPlayerLayout;
    private DPPlayerView mPlayerView;
    private TextView mTvTitle;
    private ImageView mIvClose;
    private ImageView mIvMore;
    private ImageView mVideoAdBack;
    private ImageView mVideoAdLogo;
    private DPWebView mWebComment;
    private DPNewsStatusView mCommentStatusView;
    private DPCircleImage mImgAvatar;
    private TextView mTvUserName;
    private TextView mTvPublicTime;
    private TextView mVideoAdTitle;
    private TextView mVideoAdButton;
    private TextView mVideoAdClose;
    private FrameLayout mLayoutAd1;
    private FrameLayout mLayoutAd2;
    private FrameLayout mVideoAdLayout;
    private DPNewsRelatedView mRelatedView;
    private TextView mViewMore;
    private NewsLikeView mLikeLayout;
    private NewsLikeView mFavorLayout;
    private NewsLikeView mShareLayout;
    private LinearLayout mBottomLayout;
    private FrameLayout mCommentLayout;
    private NewsCommentIconView mNewsCommentIconView;
    private View mBottomDivideLine;
    private FrameLayout mCommentScrollLayout;

    /**
     * Everything the page shows and reports comes from these params. isStick, getRootGid and many
     * report builders read mFeed without a null check, so the page expects a feed to be present.
     */
    @NonNull
    private final NewsDetailParams mNewsDetailParams;

    /**
     * True while the player is in full screen, driven by the layer events handled in
     * initPlayerView; finish and canBackPress leave full screen instead of closing while it is
     * set, and the first ad's title text depends on it.
     */
    private boolean mIsFull = false;
    private String mCodeId1;
    private String mCodeId2;
    private AdKey mAdKey1;
    private AdKey mAdKey2;
    private AdKey mAdKey3;
    /**
     * Set once an ad has been taken from AdManager and bound to its slot, so later fillAd1/fillAd2
     * calls and repeated ad-arrival events do not bind it again; when both are true the bus
     * listener unregisters itself.
     */
    private boolean mIsHasAd1 = false;
    private boolean mIsHasAd2 = false;
    /**
     * Ad for the first slot, which covers the player after the video completes; kept so
     * updateAd1VideoSize can re-attach its view on full-screen switches, and destroyed in
     * onDestroyView. mExpressAd2 plays the same role for the second slot.
     */
    private IDPAd mNativeAd;
    private IDPAd mExpressAd2;

    private NewsDetailLog mDetailLog;
    /**
     * Milliseconds the page has been visible, summed over show/hide cycles. mEnterTime holds the
     * start of the current visible stretch and is 0 while nothing is being counted.
     */
    private long mTotalStayTime = 0;
    private long mEnterTime = 0;
    /**
     * Set when the comment page's own URL fails to load; while set, page-finished and progress
     * callbacks leave the error view in place instead of hiding the status view.
     */
    private boolean mIsWebCommentError = false;
    /**
     * Records whether the video was playing when the fragment was hidden, so onFragmentShow
     * resumes only playback it paused itself.
     */
    private boolean mIsPlayingWhenInvisible = false;
    /**
     * mHasPaused makes a continue report follow only a reported pause; mHasExited suppresses the
     * pause report raised while the page is closing.
     */
    private boolean mHasPaused = false;
    private boolean mHasExited = false;

    private DPBridge mDPBridgeComment;
    /**
     * Reply-detail page opened from the comment web view; while non-null, canBackPress closes it
     * instead of leaving the detail page.
     */
    private DrawComment2Fragment mComment2Fragment;

    private int mCurrentRetry = 0;
    private DPDrawShareDialog mShareDialog;
    private MultiDiggView mMultiDiggView;
    private int mLikeWidth, mLikeHeight;
    private int mFavorWidth, mFavorHeight;
    private int mShareWidth, mShareHeight;
    private boolean mIsLike, mIsFavor, mIsShare;
    /**
     * Gates mErrorLayer: only when a video model refetch has failed does the error layer show its
     * view, and then without a retry button.
     */
    private boolean mIsErrorViewShow;
    /**
     * Set when a related item closes this page; onDestroyView then skips the
     * onDPNewsDetailExitOnce callback.
     */
    private boolean mIsClickRelated = false;

    /**
     * Furthest playback position seen, used for the watched percentage. Integer.MAX_VALUE is a
     * marker meaning the video completed; onDurationChange and sendVideoOverEvent never lower or
     * overwrite it, and onPrepared/onRenderFirstFrame reset it to 0.
     */
    private long mMaxPassTime = 0L;
    /**
     * -1 until the feed supplies a count; add and delete callbacks change it by one, and
     * refreshCommentCount shows it only when positive.
     */
    private int mCommentCount = -1;
    private boolean mIsNeedLuckycat;

    /**
     * Stores the params, the activity callback used for the more button and swipe-back switching,
     * and the flag passed into every AdKey; all setup waits for initData and initView.
     */
    public DPNewsDetailVideoFrag(@NonNull NewsDetailParams params, boolean isNeedLuckycat, DPNewsDetailActivity.IDPNewsFrag callback) {
        this.mNewsDetailParams = params;
        this.mDPNewsCallback = callback;
        this.mIsNeedLuckycat = isNeedLuckycat;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_detail_video;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Resets the per-setup state before anything reads it: the expired-video retry budget and
        // the exiting flag that blocks pause reports.
        mCurrentRetry = 0;
        mHasExited = false;
        // If NewsDetailLog construction throws, mDetailLog stays null and every report guarded by
        // a mDetailLog null check is skipped.
        try {
            mDetailLog = new NewsDetailLog(
                    mNewsDetailParams.mCategory,
                    mNewsDetailParams.mFeed,
                    mNewsDetailParams.mIsRelated,
                    mNewsDetailParams.mFromGroupId,
                    mNewsDetailParams.isPush(),
                    mNewsDetailParams.getThirdScene(),
                    getRootGid(),
                    mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mFromShare,
                    mNewsDetailParams.isFromBanner(),
                    mNewsDetailParams.getFromBannerGid(),
                    mNewsDetailParams.getCommonParams());
        } catch (Throwable e) {
            LG.d(TAG, "detail log error: category or feed");
        }
        if (mNewsDetailParams != null && mNewsDetailParams.mFeed != null) {
            mCommentCount = mNewsDetailParams.mFeed.getCommentCount();
        }
        // The enter report is built only when enterDetail() returns true; the same map goes to the
        // widget listener and, unless mDisableLuckView is set, to LuckInfo.sNewsListener.
        if (mDetailLog != null && mDetailLog.enterDetail()) {
            Map map = new HashMap();
            map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            map.put("category_name", mNewsDetailParams.mCategory);
            map.put("enter_from", mDetailLog.getEnterFrom());
            map.put("is_stick", mNewsDetailParams.mFeed.isStick());
            map.put("is_stick_protect", mNewsDetailParams.mFeed.isStickProtect());
            map.put("title", mNewsDetailParams.mFeed.getTitle());
            map.put("content_type", mNewsDetailParams.mFeed.getContentType());
            map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            map.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            map.put("is_stick", mNewsDetailParams.mFeed.isStick());
            map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            if (mNewsDetailParams.mFeed.getVideoModel() != null) {
                map.put("video_width", mNewsDetailParams.mFeed.getVideoModel().getWidth());
                map.put("video_height", mNewsDetailParams.mFeed.getVideoModel().getHeight());
            }
            map.put("publish_time", mNewsDetailParams.mFeed.getPublishTime());
            final UserInfo userInfo = mNewsDetailParams.mFeed.getUserInfo();
            if (userInfo != null) {
                map.put("author_category", userInfo.getPropertyCategory());
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                    // The author id is sent only as a hash: the MD5 string of the user id is cut
                    // to its first 16 characters when longer, so a 32-character digest string
                    // becomes 16 characters.
                    String md5 = Encrypt.md5ToString(Encrypt.md5(userInfo.getUserId().getBytes()));
                    if (!TextUtils.isEmpty(md5) && md5.length() > 16) {
                        md5 = md5.substring(0, 16);
                    }
                    map.put("author_id", md5);
                }
            }
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null
                    && mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailEnter(map);
            }
            if (LuckInfo.sNewsListener != null) {
                if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null
                        || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                    LuckInfo.sNewsListener.onDPNewsDetailEnter(map);
                }
            }
        }
        // Registered before loadAd starts the loads, so an ad-arrival event for the first or
        // second code id reaches fillAd1 or fillAd2 even when the ad arrives after initView has
        // already tried to fill the slots.
        DPBus.getInstance().addListener(mBusListener);

        loadAd();

        // These flags are read here, before initView calls showLikeFavor, which lays out the
        // bottom bar from them.
        mIsLike = SettingData.getInstance().isFeedEnableDigg();
        mIsFavor = SettingData.getInstance().isFeedEnableFavor();
        mIsShare = SettingData.getInstance().isFeedEnableShare();
    }

    /**
     * API-stream feeds act as their own root, so their group id is used; other feeds use the root
     * id passed in the params.
     */
    private long getRootGid() {
        if (mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.isApiStream()) {
            return mNewsDetailParams.mFeed.getGroupId();
        } else {
            return mNewsDetailParams.mRootGroupId;
        }
    }

    /**
     * Builds three ad keys and starts a loader for each: the first slot over the player with width
     * 0, and the second slot and the related list with the screen width in dp minus 8. On a 360 dp
     * wide screen those two widths are 352. Nothing is loaded when there are no widget params.
     */
    private void loadAd() {
        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null) {
            IDPAdListener listener = mNewsDetailParams.mWidgetParams.mAdListener;
            mCodeId1 = mNewsDetailParams.mWidgetParams.mVideoFirstAdCodeId;
            mAdKey1 = getAdKey(mCodeId1, 0);
            loadAdLoader(mAdKey1, 3, listener);

            mCodeId2 = mNewsDetailParams.mWidgetParams.mVideoSecondAdCodeId;
            mAdKey2 = getAdKey(mCodeId2, UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())) - 8);
            loadAdLoader(mAdKey2, 2, listener);

            mAdKey3 = getAdKey(mNewsDetailParams.mWidgetParams.mRelatedAdCodeId, UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())) - 8);
            loadAdLoader(mAdKey3, 2, listener);
        }
    }

    /**
     * Every key shares the scene, common params, category and the widget params' hash code, so ads
     * loaded here are matched to this widget configuration; height is always 0 and only the width
     * varies.
     */
    private AdKey getAdKey(String codeId, int size) {
        return AdKey.obtain(mNewsDetailParams.getThirdScene())
                .codeId(codeId)
                .commonParams(mNewsDetailParams.getCommonParams())
                .paramsCode(mNewsDetailParams.mWidgetParams.hashCode())
                .category(mNewsDetailParams.mCategory)
                .width(size)
                .setAdSceneType(mIsNeedLuckycat,DpHelper.getInstance().getIsFromLuckycat())
                .height(0);
    }

    /**
     * Registers a loader of the given type for the key with AdManager, then asks for an ad; the
     * result is picked up later through AdManager.getAd in fillAd1/fillAd2.
     */
    private void loadAdLoader(AdKey adKey, int adType, @Nullable IDPAdListener listener) {
        AdManager.inst().buildAdLoader(adType, adKey, listener);
        AdManager.inst().hasAd(adKey, 0);
    }

    /**
     * Finds and wires every view, fills the header, builds the bottom bar, starts the player and
     * the comment page, and fills the ad slots unless the feed is stick or a stick-protect feed
     * without ad permission.
     */
    @Override
    protected void initView(View rootView) {
        mIvClose = (ImageView) findById(R.id.ttdp_detail_video_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvMore = (ImageView) findById(R.id.ttdp_detail_video_more);
        // Widens the tappable area of the small more icon by 15 dp on three sides, without
        // changing its layout.
        UIUtil.expandViewTouchDelegate(mIvMore, UIUtil.dp2px(15), UIUtil.dp2px(15), 0, UIUtil.dp2px(15));
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDPNewsCallback != null) {
                    mDPNewsCallback.onClickMore();
                }
            }
        });
        mScrollerLayout = (DPScrollerLayout) findById(R.id.ttdp_detail_video_scroller_layout);
        mCommentStatusView = (DPNewsStatusView) findById(R.id.ttdp_detail_video_web_comment_error);
        // The comment status text follows the global detail font style, using the larger dimension
        // when it is FONT_XL.
        float size;
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            size = mCommentStatusView.getContext().getResources()
                    .getDimension(R.dimen.ttdp_status_text_view_size_xl);
        } else {
            size = mCommentStatusView.getContext().getResources()
                    .getDimension(R.dimen.ttdp_status_text_view_size);
        }
        mCommentStatusView.setTextSize(size);
        mPlayerLayout = (DPDetailVideoLayout) findById(R.id.ttdp_detail_video_layout);
        mPlayerView = (DPPlayerView) findById(R.id.ttdp_detail_video_player);
        mPlayerView.setTag(R.id.ttdp_id_dpplayer_view_host, "NewsDetailVideo");
        initPlayerView();
        mTvTitle = (TextView) findById(R.id.ttdp_detail_video_title);
        mWebComment = (DPWebView) findById(R.id.ttdp_detail_video_web_comment);
        mImgAvatar = (DPCircleImage) findById(R.id.ttdp_detail_video_avatar);
        mTvUserName = (TextView) findById(R.id.ttdp_detail_video_name);
        mTvPublicTime = (TextView) findById(R.id.ttdp_detail_video_ptime);
        mLayoutAd1 = (FrameLayout) findById(R.id.ttdp_detail_video_ad1);
        mLayoutAd2 = (FrameLayout) findById(R.id.ttdp_detail_video_ad2);
        mVideoAdBack = (ImageView) findById(R.id.ttdp_detail_video_ad_back);
        mVideoAdLogo = (ImageView) findById(R.id.ttdp_detail_video_ad_logo);
        mVideoAdTitle = (TextView) findById(R.id.ttdp_detail_video_ad_title);
        mVideoAdClose = (TextView) findById(R.id.ttdp_detail_video_ad_close_btn);
        mVideoAdButton = (TextView) findById(R.id.ttdp_news_full_ad_button_text);
        mVideoAdLayout = (FrameLayout) findById(R.id.ttdp_detail_video_ad_layout);
        mRelatedView = (DPNewsRelatedView) findById(R.id.ttdp_detail_video_related_view);
        mViewMore = (TextView) findById(R.id.ttdp_detail_video_look_more);

        mBottomLayout = (LinearLayout) findById(R.id.ttdp_news_bottom_layout);
        mBottomDivideLine = findById(R.id.ttdp_news_bottom_divide_line);
        mCommentScrollLayout = (FrameLayout) findById(R.id.ttdp_news_comment_scroll_layout);

        // The like, favor, share and comment-count views are created in code, and the comment
        // input box is inflated without attaching it, so showLikeFavor and showComment decide
        // whether and in which order they join mBottomLayout.
        mLikeLayout = new NewsLikeView(getContext());
        mFavorLayout = new NewsLikeView(getContext());
        mShareLayout = new NewsLikeView(getContext());
        mNewsCommentIconView = new NewsCommentIconView(getContext());
        mCommentLayout = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.ttdp_comment_view, mBottomLayout, false);

        // Passing -1 lifts the related-item limit set from settings, so every loaded item shows
        // and the button hides itself.
        mViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRelatedView != null) {
                    mRelatedView.setMaxShow(-1);
                }
                mViewMore.setVisibility(View.GONE);
            }
        });
        mRelatedView.setMaxShow(SettingData.getInstance().getVideoDetailRelatedNum());
        mRelatedView.setListener(new RelatedAdapter.IRelatedListener() {
            @Override
            public AdKey getAdKey() {
                return mAdKey3;
            }

            @Override
            public NewsDetailParams getParams() {
                return mNewsDetailParams;
            }

            @Override
            public long getRootGroupId() {
                return getRootGid();
            }

            @Override
            public void onItemClose(View view, int position) {
                mRelatedView.remove(position);
            }

            @Override
            public long getFromGroupId() {
                return mNewsDetailParams.mFeed.getGroupId();
            }

            // Marks that the page is closing because a related item was opened, which suppresses
            // the exit-once callback in onDestroyView.
            @Override
            public void close() {
                mIsClickRelated = true;
                if (getMyActivity() != null) {
                    getMyActivity().finish();
                }
            }
        });
        mCommentStatusView.showLoading();
        // Retry does nothing while offline; otherwise it clears the error flag, shows loading
        // again, reloads the comment page and retries both ad slots, which may have failed for the
        // same network reason.
        mCommentStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isActive(getContext())) {
                    return;
                }
                mIsWebCommentError = false;
                mCommentStatusView.showLoading();
                loadCommentUrl();
                fillAd1();
                fillAd2();
            }
        });
        // When onSevenClick fires, the article URL is copied to the clipboard with a toast; an
        // empty URL is ignored.
        mTvTitle.setOnClickListener(new On7ClickListener() {
            @Override
            protected void onSevenClick() {
                super.onSevenClick();
                if (mNewsDetailParams != null) {
                    String articleUrl = mNewsDetailParams.getNewsUrl();
                    if (TextUtils.isEmpty(articleUrl)) {
                        return;
                    }
                    ToolUtils.copyToClipboard(getContext(), articleUrl);
                    ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_str_copy_success));
                }
            }
        });
        mTvTitle.setText(mNewsDetailParams.getTitle());
        mTvPublicTime.setText(mNewsDetailParams.getPublishTime());
        mTvUserName.setText(mNewsDetailParams.getUserName());
        // The author avatar is decoded as RGB_565 and resized to 14 dp square, with a default head
        // image until it loads.
        Picasso.with(getContext())
                .load(mNewsDetailParams.getUserAvatar())
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.ttdp_head)
                .resize(UIUtil.dp2px(14), UIUtil.dp2px(14))
                .noFade()
                .into(mImgAvatar);

        showLikeFavor();

        initWebView();

        loadCommentUrl();

        // The first slot stays hidden until playback completes; fillAd1 makes it visible only
        // after completion.
        mLayoutAd1.setVisibility(View.GONE);

        // Ads are suppressed for stick feeds and for stick-protect feeds unless settings allow ads
        // there. For example, isStickProtect true with isStickProtectShowAd false gives
        // notification true, so both slots, the related list and the view-more button are hidden.
        boolean isStickProtect = mNewsDetailParams.isStickProtect();
        boolean isStickProtectShowAd = SettingData.getInstance().isStickProtectShowAd();
        boolean notification = isStickProtect && !isStickProtectShowAd;
        if (isStick() || notification) {
            mLayoutAd1.setVisibility(View.GONE);
            mLayoutAd2.setVisibility(View.GONE);
            mRelatedView.setVisibility(View.GONE);
            mViewMore.setVisibility(View.GONE);
        } else {
            fillAd1();
            fillAd2();
        }
        fitXlFont();
        fitXlFontForCommentLayout();
    }

    /**
     * When like, favor and share are all disabled, the bar and its divider are hidden and the
     * comment area loses its bottom padding. Otherwise the comment views come first, then exactly
     * three slots, each a real icon or an empty placeholder.
     */
    private void showLikeFavor() {
        if (!mIsLike && !mIsFavor && !mIsShare) {
            mBottomLayout.setVisibility(View.GONE);
            mBottomDivideLine.setVisibility(View.GONE);
            mCommentScrollLayout.setPadding(0, 0, 0, 0);
            return;
        }
        showComment();
        // The branch order puts placeholders first so the enabled icons sit on the right. For
        // example, only like enabled gives share placeholder, favor placeholder, like; like and
        // share give favor placeholder, like, share; favor and share give like placeholder, favor,
        // share. All seven non-empty combinations are covered.
        if ((mIsLike && mIsFavor && mIsShare) || (!mIsLike && !mIsFavor && mIsShare) || (!mIsLike && mIsFavor && mIsShare)) {
            showLike();
            showFavor();
            showShare();
        } else if (mIsLike && !mIsFavor && !mIsShare) {
            showShare();
            showFavor();
            showLike();
        } else if ((!mIsLike && mIsFavor && !mIsShare) || (mIsLike && mIsFavor && !mIsShare)) {
            showShare();
            showLike();
            showFavor();
        } else if (mIsLike && !mIsFavor && mIsShare) {
            showFavor();
            showLike();
            showShare();
        }
    }

    /**
     * With comment writing enabled, the input box takes the remaining width (weight 1) and the
     * count icon wraps its content; with writing disabled the box is not added and the count icon
     * takes weight 1 with a text label.
     */
    private void showComment() {
        if (SettingData.getInstance().getEnableWriteComment()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL ? ViewGroup.LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            params.weight = 1;
            params.rightMargin = UIUtil.dp2px(15);
            mCommentLayout.setLayoutParams(params);
            mBottomLayout.addView(mCommentLayout);
            mCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input dialog is created once and reused; its send callback posts the
                    // text through addComment.
                    if (mDialog == null) {
                        mDialog = DPCommentInputDialog.newInstance(getContext(), new DPCommentInputDialog.IInputFinishCallback() {
                            @Override
                            public void sendStr(String s) {
                                addComment(s);
                            }
                        }, getResources().getString(R.string.ttdp_comment_base_msg2));
                    }
                    mDialog.show();
                    mDetailLog.logCommentWriteButton();
                }
            });
            // While the soft keyboard is open the bottom bar and divider are hidden, and closing
            // the keyboard also dismisses the input dialog, so the dialog does not stay open
            // without a keyboard.
            new SoftKeyboardStateHelper(mCommentLayout).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    mBottomDivideLine.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSoftKeyboardClosed() {
                    mBottomDivideLine.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
        }
        mNewsCommentIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mScrollerLayout.scrollToChild(mCommentScrollLayout);
                if (mDetailLog != null) {
                    mDetailLog.enterComment();
                }
            }
        });
        mNewsCommentIconView.showComment(!SettingData.getInstance().getEnableWriteComment());
        LinearLayout.LayoutParams layoutParams;
        if (SettingData.getInstance().getEnableWriteComment()) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            layoutParams.rightMargin = UIUtil.dp2px(15);
        } else {
            layoutParams = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            layoutParams.weight = 1;
        }
        mNewsCommentIconView.setLayoutParams(layoutParams);
        mBottomLayout.addView(mNewsCommentIconView);
        refreshCommentCount();
    }

    /**
     * Positive counts are formatted through likeCountConvert; zero and the unknown value -1 show
     * an empty label, so deleting the last comment clears the number.
     */
    private void refreshCommentCount() {
        if (mCommentCount > 0) {
            mNewsCommentIconView.setCount(ToolUtils.likeCountConvert(mCommentCount, 2));
        } else {
            mNewsCommentIconView.setCount("");
        }
    }

    /**
     * Icon size follows the font style, and the liked look is chosen when either the feed flag or
     * LikeCache marks the group as liked. Touches go to mMultiDiggClickListener so a tap toggles
     * and repeated taps can drive the multi-digg animation.
     */
    private void showLike() {
        if (mIsLike) {
            if (mMultiDiggView == null) {
                mMultiDiggView = MultiDiggFactory.createMultiDiggView(getMyActivity());
            }
            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                mLikeWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height_xl);
                mLikeHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height_xl);
            } else {
                mLikeWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height);
                mLikeHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height);
            }
            if (mNewsDetailParams.mFeed != null && (mNewsDetailParams.mFeed.isLike() ||
                    LikeCache.inst().isLike(mNewsDetailParams.mFeed.getGroupId()))) {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_like, R.string.ttdp_news_has_like_text, mLikeWidth, mLikeHeight);
            } else {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_unlike, R.string.ttdp_news_like_text, mLikeWidth, mLikeHeight);
            }
            addIcon(mLikeLayout);
            mLikeLayout.setOnTouchListener(mMultiDiggClickListener);
        } else {
            addIcon(new NewsLikeEmptyView(getContext()));
        }
    }

    /**
     * Same pattern as showLike: the saved state is the feed flag OR the FavorCache entry, and a
     * tap flips both the feed flag and the cache entry.
     */
    private void showFavor() {
        if (mIsFavor) {
            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                mFavorWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_width_xl);
                mFavorHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_height_xl);
            } else {
                mFavorWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_width);
                mFavorHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_height);
            }
            if (mNewsDetailParams.mFeed != null && (mNewsDetailParams.mFeed.isFavor() ||
                    LikeCache.inst().isFavor(mNewsDetailParams.mFeed.getGroupId()))) {
                updateIcon(mFavorLayout, R.drawable.ttdp_news_favor, R.string.ttdp_news_has_favor_text, mFavorWidth, mFavorHeight);
            } else {
                updateIcon(mFavorLayout, R.drawable.ttdp_news_unfavor, R.string.ttdp_news_favor_text, mFavorWidth, mFavorHeight);
            }
            addIcon(mFavorLayout);
            mFavorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNewsDetailParams.mFeed == null) {
                        return;
                    }
                    final long groupId = mNewsDetailParams.mFeed.getGroupId();
                    // The new state is the opposite of the combined state, so a group marked only
                    // in the cache is still treated as favorited and the tap removes it.
                    boolean isFavor = mNewsDetailParams.mFeed.isFavor() || LikeCache.inst().isFavor(groupId);
                    if (isFavor) {
                        updateIcon(mFavorLayout, R.drawable.ttdp_news_unfavor, R.string.ttdp_news_favor_text, mFavorWidth, mFavorHeight);
                        mNewsDetailParams.mFeed.setFavor(false);
                        ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_news_favor_cancel_text));
                        LikeCache.inst().removeFavor(groupId);
                    } else {
                        updateIcon(mFavorLayout, R.drawable.ttdp_news_favor, R.string.ttdp_news_has_favor_text, mFavorWidth, mFavorHeight);
                        mNewsDetailParams.mFeed.setFavor(true);
                        ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_news_favor_success_text));
                        LikeCache.inst().addFavor(groupId);
                    }
                    // Broadcasts the new state so other views showing this group can update.
                    new BEFavor().setGroupId(groupId).setFavor(!isFavor).send();
                    // The host favor callback runs only when the log's favorite() returns true, a
                    // widget listener exists and favor is enabled; the map carries the flag after
                    // the toggle.
                    if (mDetailLog != null && mDetailLog.favorite() && mNewsDetailParams != null &&
                            mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null && mIsFavor) {
                        Map map = new HashMap();
                        map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                        map.put("title", mNewsDetailParams.mFeed.getTitle());
                        map.put("content_type", mNewsDetailParams.mFeed.getContentType());
                        map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
                        map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
                        map.put("category", mNewsDetailParams.mFeed.getCategory());
                        if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                            map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
                        }
                        map.put("is_stick", mNewsDetailParams.mFeed.isStick());
                        map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
                        map.put("is_favor", mNewsDetailParams.mFeed.isFavor());
                        mNewsDetailParams.mWidgetParams.mListener.onDPNewsFavor(map, new BaseNativeData(mNewsDetailParams.mFeed, mNewsDetailParams.mCategory));
                    }
                }
            });
        } else {
            addIcon(new NewsLikeEmptyView(getContext()));
        }
    }

    /**
     * Share builds the host's share map from the feed: the short link from requestShortArticleUrl
     * when available, otherwise the full article URL, and the cover image URLs.
     */
    private void showShare() {
        if (mIsShare) {
            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                mShareWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_width_xl);
                mShareHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_height_xl);
            } else {
                mShareWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_width);
                mShareHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_height);
            }
            updateIcon(mShareLayout, R.drawable.ttdp_news_share, R.string.ttdp_news_share_text, mShareWidth, mShareHeight);
            addIcon(mShareLayout);
            mShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final IDPNewsListener shareListener;
                    final Feed feed;
                    final Map map = new HashMap();
                    if ((feed = mNewsDetailParams.mFeed) != null) {
                        map.put("group_id", feed.getGroupId());
                        map.put("title", feed.getTitle());
                        map.put("author_name", feed.getUserInfo() != null ? feed.getUserInfo().getName() : "");
                        map.put("publish_time", feed.getPublishTime());
                        final String sub = feed.getAbstract();
                        // Abstracts longer than 60 characters are cut to their first 59; a
                        // 75-character abstract is sent as 59 characters, while one of exactly 60
                        // is sent unchanged.
                        if (sub.length() > 60) {
                            map.put("news_desc", sub.subSequence(0, 59));
                        } else {
                            map.put("news_desc", sub);
                        }
                        map.put("detail_link", !TextUtils.isEmpty(mShortArticleUrl) ? mShortArticleUrl : feed.getArticleUrl());
                        final List<Image> images = feed.getCoverImages();
                        if (images != null && !images.isEmpty()) {
                            List<String> coverList = new ArrayList<>();
                            for (Image image : images) {
                                coverList.add(image.getUrl());
                            }
                            map.put("cover_list", coverList);
                        }
                    }
                    // The host listener gets the first chance; returning true means it handled the
                    // share and the built-in dialog is not shown.
                    if ((shareListener = mNewsDetailParams.getListener()) != null && shareListener.onDPNewsClickShare(map)) {
                        return;
                    }
                    // The dialog is built once but its listener is replaced on every tap, so the
                    // "share" entry forwards the map built for this tap.
                    if (mShareDialog == null) {
                        mShareDialog = DPNewsShareDialog.build(getMyActivity());
                    }
                    mShareDialog.setListener(new DPDrawShareDialog.OnShareDialogListener() {
                        @Override
                        public void onClick(String name) {
                            switch (name) {
                                case "copy_link":
                                    // Copy link works only with the short URL; before the
                                    // shortening request succeeds, the entry does nothing.
                                    if (!TextUtils.isEmpty(mShortArticleUrl)) {
                                        ToolUtils.copyToClipboard(InnerManager.getContext(), mShortArticleUrl);
                                        ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getResources().getString(R.string.ttdp_str_copy_success));
                                    }
                                    break;
                                case "share":
                                    final IDPNewsListener listener;
                                    if ((listener = mNewsDetailParams.getListener()) != null) {
                                        listener.onDPNewsClickShare(map);
                                    }
                                    break;
                                case "privacy_setting":
                                    DPPrivacySettingActivity.go(mNewsDetailParams.mCategory, mNewsDetailParams.getThirdScene());
                                    break;
                            }
                        }
                    });
                    // Only copy and the remaining default entries are offered; copy also needs a
                    // feed.
                    mShareDialog.setShowDislike(false);
                    mShareDialog.setShowCopy(mNewsDetailParams.mFeed != null);
                    mShareDialog.setShowReport(false);
                    mShareDialog.setShowMine(false);
                    mShareDialog.show();
                }
            });
        } else {
            addIcon(new NewsLikeEmptyView(getContext()));
        }
    }

    /**
     * Labels and dividers appear only when comment writing is disabled, because the icons then
     * share the bar equally; with writing enabled they are bare 30 dp icons next to the input box.
     */
    private void updateIcon(NewsLikeView likeLayout, @DrawableRes int drawable, @StringRes int res, int width, int height) {
        if (likeLayout == null) {
            return;
        }
        likeLayout.setText(getContext().getString(res));
        likeLayout.showText(!SettingData.getInstance().getEnableWriteComment());
        likeLayout.showDivider(!SettingData.getInstance().getEnableWriteComment());
        likeLayout.setImage(drawable);
        likeLayout.setImageSize(width, height);
    }

    /**
     * With comment writing enabled, each slot is a fixed 30 dp wide with a 15 dp right margin;
     * otherwise slots use weight 1 and split the width equally with the count icon. Height wraps
     * content in FONT_XL, else a fixed dimension.
     */
    private void addIcon(View view) {
        if (view == null) {
            return;
        }
        if (SettingData.getInstance().getEnableWriteComment()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtil.dp2px(30), DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL ? ViewGroup.LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            layoutParams.rightMargin = UIUtil.dp2px(15);
            view.setLayoutParams(layoutParams);
            mBottomLayout.addView(view);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL ? ViewGroup.LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            layoutParams.weight = 1;
            view.setLayoutParams(layoutParams);
            mBottomLayout.addView(view);
        }
    }

    /**
     * Like toggling for the like icon. doClick flips both the feed flag and LikeCache, redraws the
     * icon, broadcasts BELike, and calls the host like callback only when the log's like() returns
     * true and like is enabled.
     */
    private OnMultiDiggClickListener mMultiDiggClickListener = new OnMultiDiggClickListener() {
        @Override
        public void doClick(View v) {
            if (mNewsDetailParams.mFeed == null) {
                return;
            }
            final long groupId = mNewsDetailParams.mFeed.getGroupId();
            // As with favor, a group liked only in the cache still counts as liked, so the tap
            // unlikes it.
            boolean isLike = mNewsDetailParams.mFeed.isLike() || LikeCache.inst().isLike(groupId);
            if (isLike) {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_unlike, R.string.ttdp_news_like_text, mLikeWidth, mLikeHeight);
                mNewsDetailParams.mFeed.setLike(false);
                LikeCache.inst().removeLike(groupId);
            } else {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_like, R.string.ttdp_news_has_like_text, mLikeWidth, mLikeHeight);
                mNewsDetailParams.mFeed.setLike(true);
                LikeCache.inst().addLike(groupId);
            }
            new BELike(mNewsDetailParams.mFeed).setGroupId(groupId).setLike(!isLike).send();
            if (mDetailLog != null && mDetailLog.like() && mNewsDetailParams != null &&
                    mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null && mIsLike) {
                Map map = new HashMap();
                map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                map.put("title", mNewsDetailParams.mFeed.getTitle());
                map.put("content_type", mNewsDetailParams.mFeed.getContentType());
                map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
                map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
                map.put("category", mNewsDetailParams.mFeed.getCategory());
                if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                    map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
                }
                map.put("is_stick", mNewsDetailParams.mFeed.isStick());
                map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
                map.put("is_like", mNewsDetailParams.mFeed.isLike());
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsLike(map, new BaseNativeData(mNewsDetailParams.mFeed, mNewsDetailParams.mCategory));
            }
        }

        // Multi-touch gestures are delegated to the digg view with the feed's own like flag;
        // without a digg view the touch is not consumed.
        @Override
        public boolean onMultiClick(View v, MotionEvent event) {
            if (mMultiDiggView != null) {
                boolean isLike = mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.isLike();
                return mMultiDiggView.onTouch(v, isLike, event);
            }
            return false;
        }
    };

    /**
     * Marks the page as exiting before anything else so a pause raised by closing is not reported.
     * In full screen it sends layer event 5001 to the player instead of closing the activity.
     */
    private void finish() {
        mHasExited = true;
        if (mIsFull && mPlayerView != null) {
            mPlayerView.send(LayerEvent.build(5001));
        } else {
            if (getMyActivity() != null) {
                getMyActivity().finish();
            }
        }
    }

    /**
     * Binds the second-slot ad at most once: it reuses mExpressAd2 or pulls from AdManager,
     * returns quietly when no ad is ready yet (a later ad-arrival event retries), and centers the
     * ad view in the slot.
     */
    private void fillAd2() {
        boolean isStickProtect = mNewsDetailParams.isStickProtect();
        boolean isStickProtectShowAd = SettingData.getInstance().isStickProtectShowAd();
        boolean notification = isStickProtect && !isStickProtectShowAd;
        if (isStick() || notification) {
        } else {
            if (mIsHasAd2) {
                return;
            }
            IDPAd expressAd = mExpressAd2;
            if (expressAd == null) {
                expressAd = AdManager.inst().getAd(mAdKey2);
                if (expressAd == null) {
                    return;
                } else {
                    mExpressAd2 = expressAd;
                }
            }
            mIsHasAd2 = true;
            View view = expressAd.getAdView();
            if (view != null) {
                mLayoutAd2.removeAllViews();
                mLayoutAd2.addView(view);
                AdUtils.centerAd(mLayoutAd2);
            }
            // Choosing a dislike reason hides the whole second slot; the other dislike callbacks
            // change nothing.
            expressAd.setDislikeCallback(getMyActivity(), new IDPAd.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value) {
                    mLayoutAd2.setVisibility(View.GONE);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
        }
    }

    /**
     * Reads the feed directly, so the feed must be set when this is called.
     */
    private boolean isStick() {
        return mNewsDetailParams.mFeed.isStick();
    }

    /**
     * Controls the first slot over the player. Before completion the slot is hidden; after
     * completion it appears with the close icon hidden, as long as an ad is bound. The ad itself
     * is bound only once, and if it arrives after completion it becomes visible straight away.
     */
    private void fillAd1() {
        boolean isStickProtect = mNewsDetailParams.isStickProtect();
        boolean isStickProtectShowAd = SettingData.getInstance().isStickProtectShowAd();
        boolean notification = isStickProtect && !isStickProtectShowAd;
        if (isStick() || notification) {
        } else {
            if (mIsVideoCompletion) {
                if (mIsHasAd1) {
                    mLayoutAd1.setVisibility(View.VISIBLE);
                    mIvClose.setVisibility(View.GONE);
                }
            } else {
                mLayoutAd1.setVisibility(View.GONE);
            }
            if (mIsHasAd1) {
                return;
            }
            IDPAd nativeAd = mNativeAd;
            if (nativeAd == null) {
                nativeAd = AdManager.inst().getAd(mAdKey1);
                if (nativeAd == null) {
                    return;
                }
            }
            mNativeAd = nativeAd;
            mIsHasAd1 = true;
            bindAdView(nativeAd);
            if (mIsVideoCompletion && mIsHasAd1) {
                mLayoutAd1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the overlay around the first ad: close button, call-to-action text, ad logo, and the
     * title, which is only set when in full screen. It then attaches the ad view and registers
     * interaction and video callbacks.
     */
    private void bindAdView(IDPAd expressAd) {
        if (expressAd == null) {
            return;
        }
        final Drawable close = getResources().getDrawable(R.drawable.ttdp_close);
        // Bounds from -6 dp to 8 dp give a 14 dp square icon shifted 6 dp left, drawn at the right
        // of the close text.
        close.setBounds(-UIUtil.dp2px(6), 0, UIUtil.dp2px(8), UIUtil.dp2px(14));
        mVideoAdClose.setCompoundDrawables(null, null, close, null);
        mVideoAdButton.setText(expressAd.getButtonText());
        mVideoAdLogo.setImageBitmap(expressAd.getAdLogo());
        if (mIsFull) {
            mVideoAdTitle.setText(ToolUtils.omittedString(expressAd.getTitle(), 40));
        }
        View view = expressAd.getAdView();
        // A view can have only one parent, so the ad view is attached only while detached;
        // updateAd1VideoSize handles re-attaching it later.
        if (view != null && view.getParent() == null) {
            mVideoAdLayout.removeAllViews();
            mVideoAdLayout.addView(view);
            AdUtils.centerAd(mVideoAdLayout);
        }
        setNativeAdListener(expressAd);
    }

    /**
     * Hooks the overlay buttons and ad callbacks. Each ad event is logged with mAdKey1 through
     * AdLog and, if the host set an ad listener, forwarded with ad_id, request_id and the ad's
     * media extras. Exceptions here are swallowed.
     */
    private void setNativeAdListener(IDPAd expressAd) {
        if (expressAd == null) {
            return;
        }
        try {
            // Closing the ad hides the slot and brings back the page close icon unless the player
            // is in full screen, where that icon stays hidden.
            mVideoAdClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLayoutAd1.setVisibility(View.GONE);
                    mIvClose.setVisibility(mIsFull ? View.GONE : View.VISIBLE);
                }
            });
            mVideoAdBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(mVideoAdLayout);
            List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(mVideoAdButton);
            // Extras are read once at registration and merged last into every callback map, so an
            // extra with the same key replaces ad_id or request_id.
            final Map extraMap = expressAd.getMediaExtraInfo();
            expressAd.registerViewForInteraction(mVideoAdLayout, clickViewList, creativeViewList, new IDPAd.AdInteractionListener() {

                @Override
                public void onAdClicked(View view, IDPAd ad) {
                    AdLog.getInstance().sendAdClick(mAdKey1, null, false, -1, null);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map map = new HashMap();
                        map.put("ad_id", mCodeId1);
                        map.put("request_id", ad.getRequestId());
                        if (extraMap != null) {
                            map.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdClicked(map);
                    }
                }

                @Override
                public void onAdShow(IDPAd ad) {
                    AdLog.getInstance().sendAdShow(mAdKey1, null, false, -1);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map map = new HashMap();
                        map.put("ad_id", mCodeId1);
                        map.put("request_id", ad.getRequestId());
                        if (extraMap != null) {
                            map.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdShow(map);
                    }
                }

                // A click on the creative button is reported to the host through onDPAdClicked,
                // the same callback as a plain ad click.
                @Override
                public void onAdCreativeClick(View view, IDPAd ad) {
                    AdLog.getInstance().sendAdClick(mAdKey1, null, false, -1, null);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map map = new HashMap();
                        map.put("ad_id", mCodeId1);
                        map.put("request_id", ad.getRequestId());
                        if (extraMap != null) {
                            map.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdClicked(map);
                    }
                }
            });
            // Video-ad events follow the same pattern with timing fields added by
            // AdVideoCallbackUtil: total duration on start, pause and complete, current position
            // on pause. Load and progress events are ignored, and errors are only logged.
            expressAd.setVideoAdListener(new IDPAd.VideoAdListener() {
                @Override
                public void onVideoLoad(IDPAd ad) {

                }

                @Override
                public void onVideoAdStartPlay(IDPAd ad) {
                    AdLog.getInstance().sendAdPlay(mAdKey1, null, false, -1);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map map = new HashMap();
                        AdVideoCallbackUtil.addCallbackParams(map, mCodeId1, ad);
                        AdVideoCallbackUtil.addTotalDuration(ad.getVideoDuration(), map);
                        if (extraMap != null) {
                            map.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdPlayStart(map);
                    }
                }

                @Override
                public void onVideoAdPaused(IDPAd ad, long playProgress, long duration) {
                    AdLog.getInstance().sendAdPause(mAdKey1, null, false, -1);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map map = new HashMap();
                        AdVideoCallbackUtil.addCallbackParams(map, mCodeId1, ad);
                        AdVideoCallbackUtil.addTotalDuration(duration, map);
                        AdVideoCallbackUtil.addCurrentDuration(playProgress, map);
                        if (extraMap != null) {
                            map.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdPlayPause(map);
                    }
                }

                @Override
                public void onVideoAdContinuePlay(IDPAd ad) {
                    AdLog.getInstance().sendAdContinue(mAdKey1, null, false, -1);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map map = new HashMap();
                        AdVideoCallbackUtil.addCallbackParams(map, mCodeId1, ad);
                        if (extraMap != null) {
                            map.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdPlayContinue(map);
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {

                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    AdLog.getInstance().sendAdPlayFail(mAdKey1, null, false, -1);
                }

                @Override
                public void onVideoAdComplete(IDPAd ad, long duration) {
                    AdLog.getInstance().sendAdComplete(mAdKey1, null, false, -1);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map map = new HashMap();
                        AdVideoCallbackUtil.addCallbackParams(map, mCodeId1, ad);
                        AdVideoCallbackUtil.addTotalDuration(duration, map);
                        if (extraMap != null) {
                            map.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdPlayComplete(map);
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Configures the player: no looping, full-screen handling, the overlay layers, error retry and
     * replay, then starts playback. Needs mPlayerView and the header views looked up before it in
     * initView.
     */
    private void initPlayerView() {
        if (mPlayerView == null) {
            return;
        }
        mPlayerView.setVideoListener(mVideoListener);
        mPlayerView.setLooping(false);
        mPlayerView.setLayerListener(new ILayerListener() {
            @Override
            public void onLayerEvent(LayerEvent event) {
                // 31: entered full screen, 32: left full screen
                if (event.getEventId() == 31) {
                    // On entering full screen the page close icon hides, the first-ad title and
                    // view are refreshed, swipe-back is disabled so a swipe does not close the
                    // page, and the host is told the orientation.
                    mIsFull = true;
                    mPlayerLayout.notifyFullScreen(true);
                    mIvClose.setVisibility(View.GONE);
                    updateAd1VideoSize();
                    if (mDPNewsCallback != null) {
                        mDPNewsCallback.onSwitchSwipeBackFinish(false);
                    }
                    notifyFullScreenForDev(true);
                } else if (event.getEventId() == 32) {
                    mIsFull = false;
                    mPlayerLayout.notifyFullScreen(false);
                    // On leaving full screen the close icon returns only before completion, since
                    // after completion the first ad covers that area.
                    if (!mIsVideoCompletion) {
                        mIvClose.setVisibility(View.VISIBLE);
                    }
                    updateAd1VideoSize();
                    if (mDPNewsCallback != null) {
                        mDPNewsCallback.onSwitchSwipeBackFinish(true);
                    }
                    notifyFullScreenForDev(false);
                }
            }
        });
        // Layers are added in this order: gestures, full-screen title, bottom controls, bottom
        // progress bar, error layer.
        mPlayerView.addLayer(new GestureLayer(getContext()));
        FullScreenTitleLayer titleLayer = new FullScreenTitleLayer(getContext());
        titleLayer.setTitle(mNewsDetailParams.getTitle());
        mPlayerView.addLayer(titleLayer);
        mPlayerView.addLayer(new BottomLayer(getContext()));
        mPlayerView.addLayer(new BottomProgressLayer(getContext()));
        mPlayerView.addLayer(mErrorLayer);
        // Retry checks connectivity first and shows a toast when offline; it reinitializes the
        // player and starts the same source again without resetting progress tracking.
        mErrorLayer.setOnClickRetry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = InnerManager.getContext();
                if (!NetworkUtils.isActive(context)) {
                    ToastUtil.show(context, context.getString(R.string.ttdp_str_no_network_tip));
                    return;
                }
                mPlayerView.retryByInit();
                mPlayerView.setLooping(false);
                startVideo();
            }
        });
        // Replay starts from scratch: it clears the furthest position and resets the log's video
        // state, so the next over report measures the new viewing only.
        mErrorLayer.setOnClickRePlay(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaxPassTime = 0L;
                mDetailLog.resetVideo();
                mPlayerView.retryByInit();
                mPlayerView.setLooping(false);
                startVideo();
            }
        });
        startVideo();
    }

    private DPNewsDetailActivity.IDPNewsFrag mDPNewsCallback;

    /**
     * Tells the host listener the video switched to landscape (full screen) or portrait, along
     * with group id and category.
     */
    private void notifyFullScreenForDev(final boolean isFull) {
        if (mNewsDetailParams.getListener() != null) {
            HashMap params = new HashMap();
            params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            params.put("category_name", mNewsDetailParams.mCategory);
            params.put("screen_orientation", isFull ? "landscape" : "portrait");
            mNewsDetailParams.getListener().onDPNewsVideoDetailOrientation(params);
        }
    }

    /**
     * Called on every full-screen switch: the ad title is shown (cut to 40 characters) only in
     * full screen, and the first ad view is detached and re-attached to mVideoAdLayout if it has
     * no other parent.
     */
    private void updateAd1VideoSize() {
        if (mIsFull && mNativeAd != null) {
            mVideoAdTitle.setText(ToolUtils.omittedString(mNativeAd.getTitle(), 40));
        } else {
            mVideoAdTitle.setText("");
        }
        if (mIsHasAd1 && mNativeAd != null) {
            View view = mNativeAd.getAdView();
            if (view != null) {
                mVideoAdLayout.removeAllViews();
                if (view.getParent() == null) {
                    mVideoAdLayout.addView(view);
                }
            }
        }
    }

    /**
     * Fetches a fresh video model by the feed's video id when playback failed with an expiry-type
     * code. Nothing happens without a feed or video id.
     */
    private void requestVideoWhenExpired() {
        if (mNewsDetailParams == null || mNewsDetailParams.mFeed == null
                || mNewsDetailParams.mFeed.getVideoId() == null) {
            return;
        }
        ApiManager.getInstance().videoModel(null, mNewsDetailParams.mFeed.getVideoId(), new IApiCallback<VideoModelRsp>() {
            @Override
            public void onApiSuccess(VideoModelRsp response) {
                // Results that arrive after the activity began finishing are dropped.
                if (getMyActivity() != null && getMyActivity().isFinishing()) {
                    return;
                }
                mIsErrorViewShow = false;
                VideoM videoRsp = null;
                try {
                    videoRsp = response.getData();
                    if (videoRsp == null || videoRsp.getVideoId() == null || videoRsp.getOriginal() == null) {
                        return;
                    }
                    // The fetched model replaces the feed's model only when the feed has no model
                    // id or the ids match, so a response for another video never overwrites the
                    // current one. Playback then restarts from the new model.
                    if ((mNewsDetailParams.mFeed.getVideoModel() == null
                            || TextUtils.isEmpty(mNewsDetailParams.mFeed.getVideoModel().getVideoId()))
                            || videoRsp.getVideoId().equals(mNewsDetailParams.mFeed.getVideoModel().getVideoId())) {
                        mNewsDetailParams.mFeed.setVideoModel(videoRsp);
                        startVideo();
                    }
                } catch (Throwable e) {
                }
            }

            @Override
            public void onApiFailure(int errCode, String errMsg, VideoModelRsp rsp) {
                // A failed refetch enables the error view, shows it through mErrorLayer without a
                // retry button, and ends the video report.
                mIsErrorViewShow = true;
                mErrorLayer.onError(errCode, errMsg, null);
                sendVideoOverEvent(false);
            }
        });
    }

    /**
     * Error display is suppressed unless mIsErrorViewShow is set, so ordinary player errors
     * handled by the retry path do not bring up this layer.
     */
    private final ErrorLayer mErrorLayer = new ErrorLayer(getContext()) {
        @Override
        public void onError(int code, String msg, Throwable error) {
            if (mIsErrorViewShow) {
                setRetryLayoutVisible(false);
                setErrorViewShow(true);
            }
        }
    };

    /**
     * Player callbacks drive the progress tracking, completion handling, ad slot visibility and
     * the play, pause, continue and over reports.
     */
    private IVideoListener mVideoListener = new IVideoListener() {
        @Override
        public void onBufferChange(int percent) {

        }

        @Override
        public void onPrepared() {
            // A new preparation clears completion state, the furthest position and hides the first
            // ad, so a replay starts clean.
            mMaxPassTime = 0L;
            mIsVideoCompletion = false;
            mLayoutAd1.setVisibility(View.GONE);
        }

        @Override
        public void onRenderFirstFrame() {
            mMaxPassTime = 0L;
            mHasPaused = false;
            mIsVideoCompletion = false;
            mLayoutAd1.setVisibility(View.GONE);
            sendVideoPlayEvent();
        }

        @Override
        public void onError(int what, String msg, @Nullable Throwable error) {
            // -9999 -9997 -9959, -9990(mFeed.getVideoModel() == null)
            boolean isVideoExpired = what == -9999 || what == -9997 || what == -9959 ||
                    (what == -9990 && mNewsDetailParams.mFeed.getVideoModel() == null);
            // Trace: with MAX_RETRY_TIMES 1, the first expiry-type error raises mCurrentRetry to 1
            // and refetches the model; any later error, or any non-expiry error, ends the session
            // with a video-over report.
            boolean canRetry = mCurrentRetry < MAX_RETRY_TIMES;
            if (isVideoExpired && canRetry) {
                mCurrentRetry += 1;
                requestVideoWhenExpired();
            } else {
                sendVideoOverEvent(false);
            }
        }

        @Override
        public void onCompletion() {
            // The Integer.MAX_VALUE marker makes sendVideoOverEvent report 100 percent and stops
            // onDurationChange from lowering it. The first ad is then shown and the over report
            // sent before the completion report.
            mMaxPassTime = Integer.MAX_VALUE;
            mIsVideoCompletion = true;
            fillAd1();
            sendVideoOverEvent(false);
            final String enterFrom = mDetailLog.getEnterFrom();
            final Map map = new HashMap();
            map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            map.put("category_name", mNewsDetailParams.mCategory);
            map.put("enter_from", enterFrom);
            map.put("title", mNewsDetailParams.mFeed.getTitle());
            map.put("content_type", mNewsDetailParams.mFeed.getContentType());
            map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            map.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            map.put("is_stick", mNewsDetailParams.mFeed.isStick());
            map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                    mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPVideoCompletion(map);
                LG.d(TAG, "onDPVideoCompletion map = " + map.toString());
            }
            if (LuckInfo.sNewsListener != null) {
                if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null
                        || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                    LuckInfo.sNewsListener.onDPVideoCompletion(map);
                }
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            // Info code -42 produces a pause report unless the page is exiting, and -41 produces a
            // continue report only after a reported pause, so continues without a matching pause
            // are not sent.
            if (what == -42 && !mHasExited) {
                onVideoPauseResponse();
                mHasPaused = true;
            } else if (what == -41 && mHasPaused) {
                onVideoContinueResponse();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onDurationChange(long currPosition) {
            // Only forward progress raises the furthest position; seeking back keeps the larger
            // value, and the completion marker is never replaced.
            if (mMaxPassTime < currPosition && mMaxPassTime != Integer.MAX_VALUE) {
                mMaxPassTime = currPosition;
            }
        }
    };

    /**
     * Status values 0 and 1 are silent; any other status shows the non-Wi-Fi toast. processLogic
     * calls it once with the current type, and the listener is registered only while the fragment
     * is shown.
     */
    private GRListener mNetChangedListener = new GRListener() {
        @Override
        public void onNetChanged(int oldStatus, int netStatus) {
            switch (netStatus) {
                case 1:
                case 0:
                    break;
                default:
                    Context context = InnerManager.getContext();
                    ToastUtil.show(context, getResources().getString(R.string.ttdp_str_no_wifi_tip));
                    break;
            }
        }
    };

    private IBusListener mBusListener = new IBusListener() {
        // Binds whichever slot the arriving ad's code id belongs to. Both flags are evaluated with
        // a non-short-circuit AND, and the listener is removed once both slots hold an ad.
        @Override
        public void onBusEvent(BusEvent busEvent) {
            if (busEvent instanceof BEAdCome) {
                BEAdCome adCome = (BEAdCome) busEvent;
                if (mCodeId1 != null && mCodeId1.equals(adCome.getCodeId())) {
                    fillAd1();
                } else if (mCodeId2 != null && mCodeId2.equals(adCome.getCodeId())) {
                    fillAd2();
                }
                if (mIsHasAd1 & mIsHasAd2) {
                    DPBus.getInstance().removeListener(this);
                }
            }
        }
    };
    /**
     * Set on completion and cleared on preparation or first frame; it decides whether the first ad
     * is visible and whether showing the fragment resumes playback.
     */
    private boolean mIsVideoCompletion = false;

    /**
     * The params' direct video is preferred; the video model is used only when none is set.
     */
    private void startVideo() {
        if (mNewsDetailParams.getVideo() != null) {
            mPlayerView.setUrl(mNewsDetailParams.getVideo());
        } else {
            mPlayerView.setUrl(mNewsDetailParams.getVideoModel());
        }
        mPlayerView.start();
    }

    /**
     * Hardware acceleration and zoom are off for the comment web view. Page and chrome callbacks
     * go to mCommentClientListener, and the bridge handles calls from the page's script.
     */
    private void initWebView() {
        DPWebSettings.with(getMyActivity())
                .enableHardwareAcceleration(false)
                .setSupportZoom(false)
                .apply(mWebComment);
        mWebComment.setWebViewClient(new NewsWebClient(mCommentClientListener));
        mWebComment.setWebChromeClient(new NewsWebChromeClient(mCommentClientListener));
        mDPBridgeComment = DPBridge.inject(mWebComment).setListener(mBridgeListenerComment);
    }

    /**
     * The play report is built only when the log's videoPlay() returns true, and goes to the
     * widget listener and, unless disabled, to LuckInfo.sNewsListener.
     */
    private void sendVideoPlayEvent() {
        if (mDetailLog != null && mDetailLog.videoPlay()) {
            Map map = new HashMap();
            map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            map.put("category_name", mNewsDetailParams.mCategory);
            map.put("enter_from", mDetailLog.getEnterFrom());
            map.put("title", mNewsDetailParams.mFeed.getTitle());
            map.put("content_type", mNewsDetailParams.mFeed.getContentType());
            map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            map.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            map.put("is_stick", mNewsDetailParams.mFeed.isStick());
            map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            if (mNewsDetailParams.mFeed.getVideoModel() != null) {
                map.put("video_width", mNewsDetailParams.mFeed.getVideoModel().getWidth());
                map.put("video_height", mNewsDetailParams.mFeed.getVideoModel().getHeight());
            }
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                    mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPVideoPlay(map);
                LG.d(TAG, "onDPVideoPlay map = " + map.toString());
            }
            if (LuckInfo.sNewsListener != null) {
                if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null
                        || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                    LuckInfo.sNewsListener.onDPVideoPlay(map);
                }
            }
        }
    }

    /**
     * Computes the furthest-position percentage and reports the end of a viewing. report true,
     * used only by onDestroyView, also sends onDPNewsOtherB; the over report itself depends on the
     * log's videoOver() result.
     */
    private void sendVideoOverEvent(boolean report) {
        // The current position is folded in first, so a viewing that stops without a progress
        // callback is still counted.
        if (mMaxPassTime < mPlayerView.getCurrentPosition() && mMaxPassTime != Integer.MAX_VALUE) {
            mMaxPassTime = mPlayerView.getCurrentPosition();
        }
        long duration = mPlayerView != null ? mPlayerView.getDuration() : 0;
        long watchedDuration = mPlayerView != null ? mPlayerView.getWatchedDuration() : 0;
        // With a zero duration, watched time and percent are both reported as 0 to avoid dividing
        // by zero.
        long reportDuration = duration == 0 ? 0 : watchedDuration;
        // Example: furthest position 30000 of a 60000 duration gives 50.0, truncated to 50; after
        // completion the marker gives a huge value, and Math.min caps it at 100.
        float percent = duration == 0 ? 0 : (mMaxPassTime / (float) duration) * 100;
        int iper = Math.min(Float.valueOf(percent).intValue(), 100);
        if (report) {
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                    mNewsDetailParams.mWidgetParams.mListener != null) {
                Map map = new HashMap();
                map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                map.put("percent", iper);
                map.put("category_name", mNewsDetailParams.mCategory);
                map.put("enter_from", mDetailLog.getEnterFrom());
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsOtherB(map);
            }
        }
        if (mDetailLog != null && mDetailLog.videoOver(duration, watchedDuration, mMaxPassTime)) {
            Map map = new HashMap();
            map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            map.put("category_name", mNewsDetailParams.mCategory);
            map.put("enter_from", mDetailLog.getEnterFrom());
            map.put("percent", iper);
            map.put("duration", reportDuration);
            map.put("title", mNewsDetailParams.mFeed.getTitle());
            map.put("content_type", mNewsDetailParams.mFeed.getContentType());
            map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            map.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            map.put("is_stick", mNewsDetailParams.mFeed.isStick());
            map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                    mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPVideoOver(map);
                LG.d(TAG, "onDPVideoOver map = " + map.toString());
            }
            if (LuckInfo.sNewsListener != null) {
                if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null
                        || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                    LuckInfo.sNewsListener.onDPVideoOver(map);
                }
            }
        }
    }

    /**
     * The presenter gets the params and the related-list ad key, which it needs for loadRelated.
     */
    @Override
    protected NewsDetailPresenter bindPresenter() {
        NewsDetailPresenter presenter = new NewsDetailPresenter();
        presenter.setNewsDetailParams(mNewsDetailParams);
        presenter.setAdKey(mAdKey3);
        return presenter;
    }

    /**
     * Shows the non-Wi-Fi toast once for the current network, loads related items 100 ms later
     * unless the feed is stick, requests the short share URL, and sends an activation log when the
     * page was opened from a share.
     */
    @Override
    protected void processLogic() {
        super.processLogic();
        final int status = NetworkUtils.getNetworkType(getContext());
        mNetChangedListener.onNetChanged(status, status);
        if (!isStick()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.loadRelated();
                }
            }, 100);
        }
        requestShortArticleUrl();
        if (mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mFromShare) {
            new ActiveLog(null, mNewsDetailParams.mCategory, "share", null)
                    .active(mNewsDetailParams.getThirdScene());
        }
    }

    /**
     * System UI visibility flags saved on hide and restored on show; -1 means nothing was saved.
     */
    private int mUiFrags = -1;

    /**
     * Starts a new stay-time stretch. If a stretch was still open, its time is added first so
     * showing twice without a hide loses nothing. Playback resumes only if it was paused by
     * onFragmentHide and the video had not completed.
     */
    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        DPGlobalReceiver.addListener(mNetChangedListener);
        if (mEnterTime > 0) {
            mTotalStayTime += (System.currentTimeMillis() - mEnterTime);
        }
        mEnterTime = System.currentTimeMillis();
        if (mPlayerView != null && !mIsVideoCompletion && mIsPlayingWhenInvisible) {
            mPlayerView.start();
        }
        if (mUiFrags > -1) {
            try {
                getMyActivity().getWindow().getDecorView().setSystemUiVisibility(mUiFrags);
            } catch (Throwable e) {
            }
        }
        // Share and banner entries also send an app-evoke report each time the page is shown, with
        // the label and source matching the entry type.
        if (mNewsDetailParams.mWidgetParams != null
                && (mNewsDetailParams.mWidgetParams.mFromShare || mNewsDetailParams.isFromBanner())) {
            NewsReporter.reportAppEvoke(mNewsDetailParams.mCategory, mNewsDetailParams.getThirdScene(),
                    mNewsDetailParams.isFromBanner() ? "click_category" : "click_share", mNewsDetailParams.mFeed,
                    mNewsDetailParams.isFromBanner() ? "banner" : "share", mNewsDetailParams.getFromBannerGid(), null);
        }
    }

    /**
     * Ends the current stay-time stretch: shown at 1000 ms and hidden at 6000 ms adds 5000 ms and
     * zeroes mEnterTime. A playing video is paused and remembered for resume, and the current
     * system UI flags are saved.
     */
    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        DPGlobalReceiver.removeListener(mNetChangedListener);
        if (mEnterTime > 0) {
            mTotalStayTime += (System.currentTimeMillis() - mEnterTime);
            mEnterTime = 0;
        }
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            mIsPlayingWhenInvisible = true;
            mPlayerView.pause();
        } else {
            mIsPlayingWhenInvisible = false;
        }
        try {
            mUiFrags = getMyActivity().getWindow().getDecorView().getSystemUiVisibility();
        } catch (Throwable e) {
            mUiFrags = -1;
        }
    }

    /**
     * Closes the session in order: stay time, video-over report with the host's percent callback,
     * exit report, player release, exit-once callback, then listener, bridge, web view and ad
     * cleanup. The reports come first because they read positions and durations from the player
     * before it is released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mEnterTime > 0) {
            mTotalStayTime += (System.currentTimeMillis() - mEnterTime);
            mEnterTime = 0;
        }
        sendVideoOverEvent(true);
        if (mDetailLog != null && mDetailLog.exitDetail(mTotalStayTime)) {
            Map map = new HashMap();
            map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            map.put("category_name", mNewsDetailParams.mCategory);
            map.put("enter_from", mDetailLog.getEnterFrom());
            map.put("title", mNewsDetailParams.mFeed.getTitle());
            map.put("content_type", mNewsDetailParams.mFeed.getContentType());
            map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            map.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            map.put("is_stick", mNewsDetailParams.mFeed.isStick());
            map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                    mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailExit(map);
            }
            if (LuckInfo.sNewsListener != null) {
                if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null
                        || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                    LuckInfo.sNewsListener.onDPNewsDetailExit(map);
                }
            }
        }
        if (mPlayerView != null) {
            mPlayerView.release();
        }
        // The exit-once callback is skipped when the page closed through a related item.
        if (!mIsClickRelated && mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                mNewsDetailParams.mWidgetParams.mListener != null) {
            Map map = new HashMap();
            map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            map.put("category_name", mNewsDetailParams.mCategory);
            map.put("enter_from", mDetailLog.getEnterFrom());
            mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailExitOnce(map);
        }
        DPBus.getInstance().removeListener(mBusListener);
        if (mDPBridgeComment != null) {
            mDPBridgeComment.release();
        }
        // The web view is paused if the page is finishing and cleared, then the field is nulled so
        // loadCommentUrl ignores later calls.
        WebViewTweaker.tweakPauseIfFinishing(getContext(), mWebComment);
        WebViewTweaker.clearWebviewOnDestroy(mWebComment);
        mWebComment = null;
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mExpressAd2 != null) {
            mExpressAd2.destroy();
            mExpressAd2 = null;
        }
        mComment2Fragment = null;
    }

    /**
     * Clears the exiting flag and makes sure the network listener is removed even if
     * onFragmentHide did not run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHasExited = false;
        DPGlobalReceiver.removeListener(mNetChangedListener);
    }

    /**
     * Back is consumed in two cases: in full screen it exits full screen through layer event 5001,
     * and with a reply page open it closes that page. Only when neither applies is the page marked
     * as exiting and allowed to close.
     */
    @Override
    public boolean canBackPress() {
        if (mIsFull && mPlayerView != null) {
            mPlayerView.send(LayerEvent.build(5001));
            return false;
        }
        if (mComment2Fragment != null) {
            mComment2Fragment.close();
            return false;
        } else {
            mHasExited = true;
            return true;
        }
    }

    /**
     * Handles calls from the comment page's script: opening reply detail, relayout after the page
     * changes height, and deleting a comment after confirmation. onJsOn events are ignored.
     */
    private IBridgeListener mBridgeListenerComment = new IBridgeListener() {
        @Override
        public void onJsInvoke(String method, Js2JavaMsg msg) {
            if ("jumpToPage".equals(method)) {
                JSONObject data = msg.params;
                String page = JSON.getString(data, "pageName");
                if ("replyDetail".equals(page)) {
                    String url = JSON.getString(data, "url");
                    int count = JSON.getInt(JSON.getJsonObject(data, "pageMeta"), "replyCount");
                    // The reply page is added into this fragment's container with swipe-back.
                    // While it is open, its reference is kept for back handling and the detail
                    // page's swipe-back is disabled; closing it reverses both.
                    DrawComment2Fragment.build(isV4Support(), mNewsDetailParams.mFeed, mNewsDetailParams.mCategory,
                            url, count).setThirdScene(mNewsDetailParams.getThirdScene()).setSwipeBack(true).setListener(new DrawCommentFragment.OnCommentFragmentListener() {
                        @Override
                        public void onOpen(FragProxy fragment) {
                            if (fragment instanceof DrawComment2Fragment) {
                                mComment2Fragment = (DrawComment2Fragment) fragment;
                            }
                            if (mDPNewsCallback != null) {
                                mDPNewsCallback.onSwitchSwipeBackFinish(false);
                            }
                        }

                        @Override
                        public void onClose(FragProxy fragment) {
                            if (fragment instanceof DrawComment2Fragment) {
                                if (mComment2Fragment != null) {
                                    mComment2Fragment = null;
                                }
                            }
                            if (mDPNewsCallback != null) {
                                mDPNewsCallback.onSwitchSwipeBackFinish(true);
                            }
                        }
                    }).go(getFragmentManagerV4(), getFragmentManagerV11(), R.id.ttdp_detail_video_container);
                }
            } else if ("refreshWebviewHeight".equals(method)) {
                // The web content changed height, so the scroller re-measures its children.
                mScrollerLayout.checkLayoutChange();
            } else if ("deleteComment".equals(method)) {
                JSONObject data = msg.params;
                final String commentId = JSON.getString(data, "commentId");
                final String callbackId = msg.callbackId;
                // Requests without a comment id are ignored; otherwise the user confirms in a
                // dialog before the delete API is called.
                if (commentId == null || TextUtils.isEmpty(commentId)) {
                    return;
                }
                DeleteCommentConfirmDialogV2 dialog =
                        DeleteCommentConfirmDialogV2.build(getContext());
                dialog.setCallback(new ConfirmDeleteCallback() {
                    @Override
                    public void onDelete(String commentId) {
                        CommentApi.deleteComment(commentId, new IApiCallback<DeleteCommentRsp>() {
                            @Override
                            public void onApiSuccess(DeleteCommentRsp response) {
                                // On success the page script gets the deleted id through the
                                // original callback id, the count drops by one, and
                                // BECommentUpdate tells other views the new count. Failure only
                                // shows a toast.
                                Java2jsMsg.create()
                                        .putParam("comment_id", response.getComment_id())
                                        .putParam("comment_id_str", response.getComment_id())
                                        .setCallbackId(callbackId)
                                        .send(mDPBridgeComment);
                                ToastUtil.show(getContext(), getContext().getString(R.string.ttdp_comment_delete_success));
                                mDetailLog.logRtDeleteComment();
                                mCommentCount--;
                                refreshCommentCount();
                                DPBus.getInstance().sendEvent(new BECommentUpdate(mNewsDetailParams.mFeed.getGroupId(), mCommentCount));
                            }

                            @Override
                            public void onApiFailure(int code, String msg, @Nullable DeleteCommentRsp response) {
                                ToastUtil.show(getContext(), getContext().getString(R.string.ttdp_comment_delete_fail));
                            }
                        });
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialog.showDeleteDialog(commentId);
            }
        }

        @Override
        public void onJsOn(String method, Js2JavaMsg msg) {

        }
    };

    /**
     * Keeps the comment status view in step with the web page: hidden once loading finishes or
     * passes 90 percent, unless the main page failed, in which case the error view stays.
     */
    private INewsClientListener mCommentClientListener = new INewsClientListener() {
        @Override
        protected void onPageFinished(String url) {
            super.onPageFinished(url);
            if (!mIsWebCommentError && mCommentStatusView != null) {
                mCommentStatusView.hideAll();
            }
            mScrollerLayout.checkLayoutChange();
        }

        @Override
        protected void onProgressChanged(int progress) {
            super.onProgressChanged(progress);
            if (progress > 90 && !mIsWebCommentError && mCommentStatusView != null) {
                mCommentStatusView.hideAll();
                mScrollerLayout.checkLayoutChange();
            }
        }

        @Override
        protected void onError(String url, int errorCode, String description) {
            super.onError(url, errorCode, description);
            LG.d(TAG, "comment load error: " + errorCode + ", " + description);
            if (url == null) {
                return;
            }
            // Only failures of the comment page itself count: the font parameter added by
            // loadCommentUrl is stripped before comparing. If the comment URL is X, an error for
            // X&font_size=m matches, while errors for images or scripts with other URLs are
            // ignored.
            if (!url.replace("&font_size=m", "").replace("&font_size=xl", "").equals(mNewsDetailParams.getCommentUrl())) {
                return;
            }
            mIsWebCommentError = true;
            if (mCommentStatusView != null) {
                mCommentStatusView.showError();
            }
            mScrollerLayout.checkLayoutChange();
        }
    };

    /**
     * Results are dropped when the fragment is detached or its activity is finishing, and a null
     * list changes nothing. The view-more button appears only when the list is non-empty and some
     * items are hidden by the limit.
     */
    @Override
    public void onLoadRelated(List list) {
        if (!isAdded() || getMyActivity() == null || getMyActivity().isFinishing()) {
            return;
        }
        if (list == null) {
            return;
        }
        mRelatedView.refresh(list);
        mViewMore.setVisibility(list.size() != 0 && mRelatedView.hasHideData() ? View.VISIBLE : View.GONE);
        mScrollerLayout.checkLayoutChange();
    }

    @Override
    public void showError() {
    }

    /**
     * Builds the pause report with the current position as duration. The host callback also
     * requires a feed, and LuckInfo.sNewsListener receives it unless disabled.
     */
    private void onVideoPauseResponse() {
        String enterFrom = "";
        if (mDetailLog != null) {
            mDetailLog.videoPause();
            enterFrom = mDetailLog.getEnterFrom();
        }
        Map map = new HashMap();
        map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
        map.put("category_name", mNewsDetailParams.mCategory);
        map.put("enter_from", enterFrom);
        map.put("duration", mPlayerView != null ? mPlayerView.getCurrentPosition() : 0L);
        map.put("title", mNewsDetailParams.mFeed.getTitle());
        map.put("content_type", mNewsDetailParams.mFeed.getContentType());
        map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
        map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
        map.put("category", mNewsDetailParams.mFeed.getCategory());
        if (mNewsDetailParams.mFeed.getUserInfo() != null) {
            map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
        }
        map.put("is_stick", mNewsDetailParams.mFeed.isStick());
        map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                mNewsDetailParams.mWidgetParams.mListener != null && mNewsDetailParams.mFeed != null) {
            mNewsDetailParams.mWidgetParams.mListener.onDPVideoPause(map);
            LG.d(TAG, "onDPVideoPause map = " + map.toString());
        }
        if (LuckInfo.sNewsListener != null) {
            if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null
                    || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                LuckInfo.sNewsListener.onDPVideoPause(map);
            }
        }
    }

    /**
     * Mirrors the pause report for continued playback, without a position field.
     */
    private void onVideoContinueResponse() {
        String enterFrom = "";
        if (mDetailLog != null) {
            mDetailLog.videoContinue();
            enterFrom = mDetailLog.getEnterFrom();
        }
        Map map = new HashMap();
        map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
        map.put("category_name", mNewsDetailParams.mCategory);
        map.put("enter_from", enterFrom);
        map.put("title", mNewsDetailParams.mFeed.getTitle());
        map.put("content_type", mNewsDetailParams.mFeed.getContentType());
        map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
        map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
        map.put("category", mNewsDetailParams.mFeed.getCategory());
        if (mNewsDetailParams.mFeed.getUserInfo() != null) {
            map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
        }
        map.put("is_stick", mNewsDetailParams.mFeed.isStick());
        map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                mNewsDetailParams.mWidgetParams.mListener != null && mNewsDetailParams.mFeed != null) {
            mNewsDetailParams.mWidgetParams.mListener.onDPVideoContinue(map);
            LG.d(TAG, "onDPVideoContinue map = " + map.toString());
        }
        if (LuckInfo.sNewsListener != null) {
            if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null
                    || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                LuckInfo.sNewsListener.onDPVideoContinue(map);
            }
        }
    }

    private DPCommentInputDialog mDialog;

    /**
     * Posts a comment for the feed; a group id of 0 or empty text is ignored. On success the
     * comment is pushed into the page through the bridge's addComment event with the user's avatar
     * and name, the scroller jumps to the comments, the count goes up by one, and BECommentUpdate
     * announces the new count.
     */
    private void addComment(String text) {
        final long groupId = mNewsDetailParams.mFeed.getGroupId();
        if (groupId == 0 || text == null || TextUtils.isEmpty(text)) {
            return;
        }
        CommentApi.addComment(groupId, text, new IApiCallback<AddCommentRsp>() {
            @Override
            public void onApiSuccess(AddCommentRsp response) {
                Long currentTime = response.getCreate_time();
                Java2jsMsg.create()
                        .putParam("comment_id", response.getComment_id())
                        .putParam("comment_id_str", response.getComment_id())
                        .putParam("create_time", response.getCreate_time())
                        .putParam("comment_text", response.getComment_text())
                        .putParam("user_avatar", UserInfoHelper.getInstance().getAvatar(currentTime))
                        .putParam("user_name", UserInfoHelper.getInstance().getUserName(currentTime))
                        .sendOn("addComment", mDPBridgeComment);
                mScrollerLayout.scrollToChild(mCommentScrollLayout);
                mDetailLog.logRtPostComment();
                mCommentCount++;
                refreshCommentCount();
                DPBus.getInstance().sendEvent(new BECommentUpdate(groupId, mCommentCount));
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable AddCommentRsp response) {
                ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_comment_add_fail));
            }
        });
    }

    /**
     * Shortened article link used for sharing and copying; it stays null until
     * requestShortArticleUrl succeeds.
     */
    private String mShortArticleUrl;

    private void requestShortArticleUrl() {
        if (mNewsDetailParams.mFeed == null) {
            return;
        }
        String articleUrl = mNewsDetailParams.mFeed.getArticleUrl();
        if (TextUtils.isEmpty(articleUrl)) {
            return;
        }
        // Only the first entry of the response data is used, and only a non-empty short URL
        // replaces the field; on failure or an empty reply, sharing falls back to the full article
        // URL.
        ShortenUrlApi.shortenUrl(articleUrl, new IApiCallback<ShortenUrlRsp>() {
            @Override
            public void onApiSuccess(ShortenUrlRsp response) {
                String shortUrl = null;
                if (response != null) {
                    List<ShortenUrlRsp.Data> data = response.getData();
                    if (data != null && !data.isEmpty()) {
                        ShortenUrlRsp.Data realData = data.get(0);
                        if (realData != null) {
                            shortUrl = realData.getShort_url();
                        }
                    }
                }
                if (!TextUtils.isEmpty(shortUrl)) {
                    mShortArticleUrl = shortUrl;
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable ShortenUrlRsp response) {

            }
        });
    }

    /**
     * In FONT_XL mode the ad overlay, author, time, title and view-more texts switch to their XL
     * dimensions, given in pixels; other styles keep the layout sizes.
     */
    private void fitXlFont() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            Context context = mScrollerLayout.getContext();
            mVideoAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.ttdp_news_detail_video_ad_title_xl));
            mVideoAdClose.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.ttdp_news_detail_video_close_ad_xl));
            mVideoAdButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.ttdp_news_detail_video_close_ad_xl));
            mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.ttdp_news_detail_video_name_title_xl));
            mTvPublicTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.ttdp_news_detail_video_pt_time_xl));
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.ttdp_news_detail_video_title_xl));
            mViewMore.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.ttdp_news_detail_video_view_more_xl));
        }
    }

    /**
     * In FONT_XL mode the pen icon in the comment input box is resized (only when it sits in a
     * LinearLayout) and the hint text is enlarged.
     */
    private void fitXlFontForCommentLayout() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            ImageView fakeBox = (ImageView) mCommentLayout.findViewById(R.id.ttdp_icon_pen);
            ViewGroup.LayoutParams layoutParams = fakeBox.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                Context context = fakeBox.getContext();
                int size = context.getResources().getDimensionPixelOffset(R.dimen.ttdp_input_icon_pen_size_xl);
                layoutParams.width = size;
                layoutParams.height = size;
                fakeBox.setLayoutParams(layoutParams);
            }
            TextView hintTextView = (TextView) mCommentLayout.findViewById(R.id.ttdp_input_hint);
            float fontSize = hintTextView.getContext().getResources().getDimension(R.dimen.ttdp_input_hint_text_size_xl);
            hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    /**
     * Appends the font size parameter to the comment URL. Because it starts with '&', the comment
     * URL is expected to already carry a query string. onError strips these same suffixes to
     * recognize the page.
     */
    private void loadCommentUrl() {
        if (mWebComment == null) {
            return;
        }
        String url;
        String commentUrl = mNewsDetailParams.getCommentUrl();
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            url = commentUrl + "&font_size=xl";
        } else {
            url = commentUrl + "&font_size=m";
        }
        mWebComment.loadUrl(url);
    }
}
