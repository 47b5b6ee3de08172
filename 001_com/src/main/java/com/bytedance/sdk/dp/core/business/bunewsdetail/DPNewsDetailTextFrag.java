/*
 * Runs a news article detail screen in a text layout: a title and source, an article web view, a
 * comment web view, two ad slots, a related-items list and a bottom bar of comment, like, favor
 * and share controls. initData builds the reading log, reports entry to listeners, registers the
 * bus listener and preloads ads. initView wires the views, then loads the article and comment
 * pages. processLogic asks the presenter for related items and requests a short link. JS bridges
 * on both web views report heights, log events and comment actions back to Java, and bus events
 * fill ad slots when ads arrive. Stay time and the highest read percent build up across show and
 * hide, and onDestroyView reports them before it releases bridges, web views and ads.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.api.req.CommentApi;
import com.bytedance.sdk.dp.core.api.req.ShortenUrlApi;
import com.bytedance.sdk.dp.core.api.rsp.AddCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DeleteCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.ShortenUrlRsp;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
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
import com.bytedance.sdk.dp.core.business.view.On7ClickListener;
import com.bytedance.sdk.dp.core.business.view.digg.MultiDiggFactory;
import com.bytedance.sdk.dp.core.business.view.digg.MultiDiggView;
import com.bytedance.sdk.dp.core.business.view.digg.OnMultiDiggClickListener;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebSettings;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewTweaker;
import com.bytedance.sdk.dp.core.business.web.WebWhiteChecker;
import com.bytedance.sdk.dp.core.business.web.bridge.DPBridge;
import com.bytedance.sdk.dp.core.business.web.bridge.IBridgeListener;
import com.bytedance.sdk.dp.core.business.web.bridge.Java2jsMsg;
import com.bytedance.sdk.dp.core.business.web.bridge.Js2JavaMsg;
import com.bytedance.sdk.dp.core.business.web.news.INewsClientListener;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebChromeClient;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebClient;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.CheckWhiteUtils;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.model.ev.BECommentUpdate;
import com.bytedance.sdk.dp.model.ev.BEFavor;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.model.ev.BENewsDetailExit;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.FileUtil;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文章详情页(文字布局)
 */
public class DPNewsDetailTextFrag extends FragMvpProxy<NewsDetailPresenter> implements Contract.View, WeakHandler.IHandler {
    /**
     * Log tag used for the debug messages written when the detail log cannot be built or a page
     * fails to load.
     */
    private static final String TAG = "DPNewsDetailTextFrag";

    // 主体ScrollerLayout
    private DPScrollerLayout mScrollerLayout;
    // 文章标题和来源
    private TextView mTvTitle;
    /**
     * Shows the text from mNewsDetailParams.getSource(); XL font style swaps in a larger dimension
     * in initView.
     */
    private TextView mTvSource;
    // 新闻的web部分
    private DPWebView mWebNews;
    // 评论的web部分
    private DPWebView mWebComment;
    // 新闻错误UI
    private DPNewsStatusView mStatusView;
    // 评论错误UI
    private DPNewsStatusView mCommentStatusView;
    // 广告框
    private FrameLayout mLayoutAd1;
    /**
     * Ad containers filled by fillAd1 and fillAd2. They are hidden for pinned or stick-protected
     * articles, and each one is hidden when the user picks a dislike option on its ad.
     */
    private FrameLayout mLayoutAd2;
    // 推荐框
    private DPNewsRelatedView mRelatedView;

    /**
     * Built in code in initView rather than found in the layout; showLikeFavor adds them to
     * mBottomLayout in an order that depends on which features are enabled.
     */
    private NewsLikeView mLikeLayout;
    private NewsLikeView mFavorLayout;
    private NewsLikeView mShareLayout;
    /**
     * Inflated write-comment entry. It is added to the bottom bar only when writing comments is
     * enabled, and tapping it opens the comment input dialog.
     */
    private FrameLayout mCommentLayout;
    /**
     * Comment icon that scrolls the outer layout to mCommentScrollLayout and shows the comment
     * count from refreshCommentCount.
     */
    private NewsCommentIconView mNewsCommentIconView;
    private LinearLayout mBottomLayout;
    private View mBottomDivideLine;
    /**
     * Scroll target for the comment icon and for a successful post; showBottomLayout gives it
     * bottom padding while the bar is visible.
     */
    private FrameLayout mCommentScrollLayout;

    // 广告
    private String mCodeId1;
    /**
     * Code ids matched against the code id of each BEAdCome bus event to decide which slot to
     * fill.
     */
    private String mCodeId2;
    private AdKey mAdKey1;
    private AdKey mAdKey2;
    /**
     * Key for related-list ads. It is preloaded here but only handed to the presenter and to the
     * related view's listener; no container in this class shows it.
     */
    private AdKey mAdKey3;
    private boolean mIsHasAd1 = false;
    /**
     * Once a flag is set, its fill method returns early, so each slot is filled at most once per
     * fragment; when both are set the bus listener unregisters itself.
     */
    private boolean mIsHasAd2 = false;
    private IDPAd mExpressAd1;
    /**
     * Ad objects taken from AdManager. They are kept so a retry can reuse them, and onDestroyView
     * destroys them and sets them to null.
     */
    private IDPAd mExpressAd2;

    // 阅读统计相关
    private NewsDetailLog mDetailLog;
    /**
     * Milliseconds of visible time added up by onFragmentShow, onFragmentHide and onDestroyView,
     * and passed to exitDetail.
     */
    private long mTotalStayTime = 0L;
    /**
     * A value of 0 means no visible span is open, so the three places that add time skip the
     * subtraction.
     */
    private long mEnterTime = 0L; // 每次进入的时间点
    /**
     * elapsedRealtime taken at initData; checkWhite reports the time since then as the load time.
     */
    private long mStartTime;
    /**
     * Supplied through the constructor. Most methods dereference it without a null check, so the
     * fragment needs a non-null value with a non-null feed.
     */
    private NewsDetailParams mNewsDetailParams;
    /**
     * Bridge on the article page, used to answer its JS calls. The comment bridge below serves the
     * comment page; onDestroyView releases both.
     */
    private DPBridge mDPBridge;
    private DPBridge mDPBridgeComment;
    // 新闻网页的总高度
    private int mHtmlTotalHeight = 0;
    // news显示的最大可见区域
    private Rect mMaxVisibleRect = new Rect();
    // 当前阅读百分比
    private int mPercent = 0;
    // 新闻加载出错
    private boolean mIsWebNewsError = false;
    // 评论加载出错
    private boolean mIsWebCommentError = false;
    // 主线程handler
    WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    // 二级评论页
    private DrawComment2Fragment mComment2Fragment;
    // 分享
    private DPDrawShareDialog mShareDialog;
    // 点赞
    private MultiDiggView mMultiDiggView;

    // 点赞/收藏/分享宽高
    private int mLikeWidth;
    /**
     * Icon sizes picked in showLike, showFavor and showShare from the normal or XL dimension; the
     * toggle handlers reuse them so a swapped icon keeps its size.
     */
    private int mLikeHeight;
    private int mFavorWidth;
    private int mFavorHeight;
    private int mShareWidth;
    /**
     * Share icon size is computed only when sharing is enabled, and share has no toggle that
     * reuses it.
     */
    private int mShareHeight;
    // 是否可以点赞、收藏、分享、评论
    private boolean mIsLike;
    private boolean mIsFavor;
    private boolean mIsShare;
    /**
     * Feature switches read from SettingData in initData. showLikeFavor uses them to lay out the
     * bar, and showBottomLayout shows the bar only if like, favor or share is on.
     */
    private boolean mIsComment;

    // 是否点击相关推荐内容
    private boolean mIsClickRelated = false;
    // 是否检测过白屏
    private boolean mIsWhiteChecked = false;

    // 回调关闭
    private DPNewsDetailActivity.IDPNewsFrag mDPNewsCallback;
    // 评论数
    private int mCommentCount = -1;
    // 引用场景的标志
    private boolean mIsNeedLuckycat = false;

    // 短链接
    private String mShortArticleUrl;
    // 评论输入框
    private DPCommentInputDialog mDialog;

    /**
     * Only stores its arguments; views, ads and logging are set up later in initData and initView.
     */
    public DPNewsDetailTextFrag(NewsDetailParams newsDetailParams, boolean isNeedLuckycat, DPNewsDetailActivity.IDPNewsFrag callback) {
        mNewsDetailParams = newsDetailParams;
        mDPNewsCallback = callback;
        mIsNeedLuckycat = isNeedLuckycat;
    }

    @Override
    protected Object getLayoutId() {
        // Inflated layout that holds every view looked up in initView, including the container
        // used for the second-level comment fragment.
        return R.layout.ttdp_frag_detail_text;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Taken before anything else so checkWhite measures load time from the very start of the
        // fragment.
        mStartTime = SystemClock.elapsedRealtime();
        // 阅读统计用
        try {
            // If building the log throws, mDetailLog stays null and every later logging step that
            // checks it is skipped, so the screen still opens.
            mDetailLog = new NewsDetailLog(
                    mNewsDetailParams.mCategory,
                    mNewsDetailParams.mFeed,
                    mNewsDetailParams.mIsRelated,
                    mNewsDetailParams.mFromGroupId,
                    mNewsDetailParams.isPush(),
                    mNewsDetailParams.getThirdScene(), // 第三方场景
                    getRootGid(),
                    mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mFromShare,
                    mNewsDetailParams.isFromBanner(),
                    mNewsDetailParams.getFromBannerGid(), mNewsDetailParams.getCommonParams());
        } catch (Throwable e) {
            // Only a debug line is written; the exception is not rethrown.
            LG.d(TAG, "detail log error: category or feed");
        }

        // 评论
        if (mNewsDetailParams != null && mNewsDetailParams.mFeed != null) {
            // Replaces the -1 default with the feed's count. refreshCommentCount shows nothing for
            // any count of 0 or below.
            mCommentCount = mNewsDetailParams.mFeed.getCommentCount();
        }

        // 上报有用户进入
        if (mDetailLog != null && mDetailLog.enterDetail()) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            extra.put("category_name", mNewsDetailParams.mCategory);
            extra.put("enter_from", mDetailLog.getEnterFrom());
            extra.put("is_stick", mNewsDetailParams.mFeed.isStick());
            extra.put("is_stick_protect", mNewsDetailParams.mFeed.isStickProtect());
            extra.put("title", mNewsDetailParams.mFeed.getTitle());
            extra.put("content_type", mNewsDetailParams.mFeed.getContentType());
            extra.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            extra.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            extra.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                extra.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            extra.put("is_stick", mNewsDetailParams.mFeed.isStick());
            extra.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            extra.put("publish_time", mNewsDetailParams.mFeed.getPublishTime());

            UserInfo userInfo = mNewsDetailParams.mFeed.getUserInfo();
            if (userInfo != null) {
                extra.put("author_category", userInfo.getPropertyCategory());
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                    // The raw user id is never placed in the map. It is MD5-hashed, turned into a
                    // string and cut to at most 16 characters, so a 32-character string keeps only
                    // its first 16.
                    String id = Encrypt.md5ToString(
                            Encrypt.md5(userInfo.getUserId().getBytes()));
                    if (!TextUtils.isEmpty(id) && id.length() > 16) {
                        id = id.substring(0, 16);
                    }
                    extra.put("author_id", id);
                }
            }

            // 接口回调
            if (mNewsDetailParams != null &&
                    mNewsDetailParams.mWidgetParams != null &&
                    mNewsDetailParams.mWidgetParams.mListener != null) {
                // The host's widget listener gets the same map that LuckInfo.sNewsListener
                // receives below.
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailEnter(extra);
            }

            // 引用方
            if (LuckInfo.sNewsListener != null &&
                    (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null ||
                            !mNewsDetailParams.mWidgetParams.mDisableLuckView)) {
                // LuckInfo.sNewsListener is called unless the widget disables the luck view; a
                // Throwable from it is printed so it cannot abort initData.
                try {
                    LuckInfo.sNewsListener.onDPNewsDetailEnter(extra);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        // event bus
        DPBus.getInstance().addListener(mBusListener);

        // Ads are requested before the views exist; fillAd1 and fillAd2 in initView, or a later
        // BEAdCome event, place them.
        loadAd();

        // OEM
        mIsLike = SettingData.getInstance().isFeedEnableDigg();
        // These switches must be set before showLikeFavor runs in initView, since it reads them to
        // decide which controls to build.
        mIsFavor = SettingData.getInstance().isFeedEnableFavor();
        mIsShare = SettingData.getInstance().isFeedEnableShare();
        mIsComment = SettingData.getInstance().isFeedEnableComment();
    }

    /**
     * Builds and preloads three ad keys from the widget params: the two in-article slots and the
     * related list. Without widget params every key and code id stays null, and the fill methods
     * return once AdManager has no ad for a null key.
     */
    private void loadAd() {
        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null) {
            IDPAdListener listener = mNewsDetailParams.mWidgetParams.mAdListener;
            // loader 1
            mCodeId1 = mNewsDetailParams.mWidgetParams.mNewsFirstAdCodeId;
            // The code id is stored as well as the key because the bus listener matches arriving
            // ads by code id.
            mAdKey1 = getAdKey(mCodeId1);
            loadAdLoader(mAdKey1, listener);

            // loader 2
            mCodeId2 = mNewsDetailParams.mWidgetParams.mNewsSecondAdCodeId;
            mAdKey2 = getAdKey(mCodeId2);
            loadAdLoader(mAdKey2, listener);

            // loader 3
            mAdKey3 = getAdKey(mNewsDetailParams.mWidgetParams.mRelatedAdCodeId);
            loadAdLoader(mAdKey3, listener);
        }
    }

    /**
     * The ad width is the screen width in dp minus 8, so a 1080 px screen at density 3 gives 360
     * dp and then 352. A height of 0 is passed on to the AdKey builder. It reads mWidgetParams
     * without a check and is only called from loadAd after that check.
     */
    private AdKey getAdKey(String codeId) {
        return AdKey.obtain(mNewsDetailParams.getThirdScene()).
                codeId(codeId).
                commonParams(mNewsDetailParams.getCommonParams()).
                paramsCode(mNewsDetailParams.mWidgetParams.hashCode()).
                category(mNewsDetailParams.mCategory).
                width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())) - 8).
                setAdSceneType(mIsNeedLuckycat, DpHelper.getInstance().getIsFromLuckycat()).
                height(0);
    }

    /**
     * Builds a loader for the key and then queries AdManager; the arrival is handled through the
     * BEAdCome bus event, not a return value.
     */
    private void loadAdLoader(AdKey key, IDPAdListener listener) {
        // 预加载
        AdManager.inst().buildAdLoader(2, key, listener);
        // 获取
        AdManager.inst().hasAd(key, 0);
    }

    @Override
    protected void initView(View rootView) {
        // 关闭按钮
        findById(R.id.ttdp_detail_text_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMyActivity can be null once the fragment is detached, so finishing is skipped
                // then.
                if (getMyActivity() != null) {
                    getMyActivity().finish();
                }
            }
        });

        // Outer scroller holding title, article, ads, related list and comments; its scroll drives
        // the read-percent tracking.
        mScrollerLayout = (DPScrollerLayout) findById(R.id.ttdp_detail_text_scroller_layout);
        // 新闻加载进度条和错误
        mStatusView = (DPNewsStatusView) findById(R.id.ttdp_detail_text_status);
        // 评论加载进度条和错误
        mCommentStatusView = (DPNewsStatusView) findById(R.id.ttdp_detail_text_web_comment_error);

        // size
        float size = mStatusView.getContext().getResources().getDimension(
                DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL ?
                R.dimen.ttdp_status_text_view_size_xl : R.dimen.ttdp_status_text_view_size);
        // Both status views use the XL dimension when the article font style is FONT_XL, so error
        // and retry text scale with the article.
        mStatusView.setTextSize(size);
        mCommentStatusView.setTextSize(size);

        // 标题
        mTvTitle = (TextView) findById(R.id.ttdp_detail_text_title);
        // 副标题
        mTvSource = (TextView) findById(R.id.ttdp_detail_text_source);

        // 新闻
        mWebNews = (DPWebView) findById(R.id.ttdp_detail_text_web_news);
        // 评论
        mWebComment = (DPWebView) findById(R.id.ttdp_detail_text_web_comment);
        // 广告1
        mLayoutAd1 = (FrameLayout) findById(R.id.ttdp_detail_text_ad1);
        // 广告2
        mLayoutAd2 = (FrameLayout) findById(R.id.ttdp_detail_text_ad2);
        // 推荐
        mRelatedView = (DPNewsRelatedView) findById(R.id.ttdp_detail_text_related_view);

        mBottomLayout = (LinearLayout) findById(R.id.ttdp_news_bottom_layout);
        mBottomDivideLine = findById(R.id.ttdp_news_bottom_divide_line);
        mCommentScrollLayout = (FrameLayout)findById(R.id.ttdp_news_comment_scroll_layout);

        // The three controls use the same view class and differ only in the icon and text set by
        // updateIcon.
        mLikeLayout = new NewsLikeView(getContext());
        mFavorLayout = new NewsLikeView(getContext());
        mShareLayout = new NewsLikeView(getContext());

        // Inflated with no parent; showComment sets its layout params before adding it to the
        // bottom bar.
        mCommentLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ttdp_comment_view, null);
        mNewsCommentIconView = new NewsCommentIconView(getContext());

        // The related view asks this listener for the ad key, params and group ids when it loads
        // or shows items.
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
                // Closing a related item only removes it from the list; nothing else on the screen
                // changes.
                mRelatedView.remove(position);
            }

            @Override
            public long getFromGroupId() {
                // Related items record this article's group id as their source.
                return mNewsDetailParams.mFeed.getGroupId();
            }

            @Override
            public void close() {
                // Set before finishing so onDestroyView skips onDPNewsDetailExitOnce when the user
                // leaves through a related item.
                mIsClickRelated = true;
                // 关闭自己
                if (getMyActivity() != null) {
                    // 关闭Activity
                    getMyActivity().finish();
                }
            }
        });

        mScrollerLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState) {
                // Keeps the tallest visible part of the article web view seen so far. For example,
                // a visible span of 0..1500 px replaces an earlier 0..1200. A negative top means
                // the view is scrolled off, so that rect is ignored. updateReadPercent uses the
                // bottom of the kept rect.
                Rect rect = new Rect();
                mWebNews.getLocalVisibleRect(rect);
                if (rect.top >= 0) {
                    int heightCurrent = rect.bottom - rect.top;
                    int heightMax = mMaxVisibleRect.bottom - mMaxVisibleRect.top;
                    if (heightCurrent > heightMax) {
                        mMaxVisibleRect = rect;
                    }
                }
                // The percent is refreshed on each scroll and can only grow, so scrolling back up
                // never lowers it.
                updateReadPercent();
                //回调给接入方
                if (LuckInfo.sNewsListener != null && (mNewsDetailParams == null ||
                        mNewsDetailParams.mWidgetParams == null ||
                        !mNewsDetailParams.mWidgetParams.mDisableLuckView)) {
                    LuckInfo.sNewsListener.onDPNewsDetailScrollChange(v, scrollY, oldScrollY, scrollState);
                }
                // Only vertical scrolling happens here, so dx is always 0 and dy is the change
                // since the last event; scrollY 500 after 420 sends dy 80.
                if (mNewsDetailParams.getListener() != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                    map.put("category_name", mNewsDetailParams.mCategory);
                    // dx
                    map.put("dx", 0);
                    // dy
                    map.put("dy", scrollY - oldScrollY);
                    map.put("scroll_state", scrollState);
                    mNewsDetailParams.getListener().onDPNewsOtherD(map);
                }
            }
        });

        mTvTitle.setOnClickListener(new On7ClickListener() {
            @Override
            protected void onSevenClick() {
                // Copies the news URL to the clipboard and shows a toast. Nothing happens if
                // params are null or the URL is empty.
                super.onSevenClick();
                //连续点击后复制文章url
                if (mNewsDetailParams == null) {
                    return;
                }
                String articleUrl = mNewsDetailParams.getNewsUrl();
                if (TextUtils.isEmpty(articleUrl)) {
                    return;
                }
                ToolUtils.copyToClipboard(getContext(), articleUrl);
                ToastUtil.show(getContext(), getResources().getString( R.string.ttdp_str_copy_success));
            }
        });

        // 重试
        mCommentStatusView.showLoading();
        // Retry runs only while the network is active. It clears the error flag first so the page
        // callbacks may hide the status view again, and it re-runs the fill methods, which return
        // early for a slot already filled.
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

        // 重试
        mStatusView.showLoading();
        // An article retry also reloads the comment page if that had failed too, and tries the ads
        // again.
        mStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isActive(getContext())) {
                    return;
                }
                mIsWebNewsError = false;
                mStatusView.showLoading();
                loadDetail();

                if (mIsWebCommentError) {
                    mIsWebCommentError = false;
                    mCommentStatusView.showLoading();
                    loadCommentUrl();
                }

                fillAd1();
                fillAd2();
            }
        });

        // Title and source come from params, so they show before either web page has loaded.
        mTvTitle.setText(mNewsDetailParams.getTitle());
        mTvSource.setText(mNewsDetailParams.getSource());

        // Builds the bottom bar. The bar stays invisible until showBottomLayout runs after the
        // article page loads.
        showLikeFavor();

        // 初始化网页部分
        initWebView();
        // 加载文章详情
        loadDetail();
        // 加载文章评论
        loadCommentUrl();

        // Equals 1 when the article is stick-protected and settings do not allow ads for it.
        // Pinned or protected articles hide both ad slots and the related list.
        int getStickProtectStatus = mNewsDetailParams.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd() ? 1 : 0;
        // 是否置顶保护，如果是置顶就不填充广告也不请求相关推荐
        if (isStick() || getStickProtectStatus != 0) {
            mLayoutAd1.setVisibility(View.GONE);
            mLayoutAd2.setVisibility(View.GONE);
            mRelatedView.setVisibility(View.GONE);
        } else {
            fillAd1();
            fillAd2();
        }
        // XL style enlarges title and subtitle from pixel dimensions; otherwise the layout's own
        // sizes stay.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            // 放大：可适配
            Context context = mScrollerLayout.getContext();
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.ttdp_news_detail_text_title_xl));
            mTvSource.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.ttdp_news_detail_text_sub_title_xl));
        }
        //针对放大功能修改底部评论条
        fitXlFontForCommentLayout();
    }

    /**
     * Articles from an API stream use their own group id as the root; all others use the root id
     * carried in params.
     */
    private long getRootGid() {
        // api流的文章使用 feed 的 group_id
        if (mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.isApiStream()) {
            return mNewsDetailParams.mFeed.getGroupId();
        }
        return mNewsDetailParams.mRootGroupId;
    }

    /**
     * The bar always holds three slots when any of like, favor or share is on, and a disabled
     * feature adds an empty placeholder where its slot is built. The call order moves placeholders
     * to the left: with only like on, the share and favor placeholders go first and like sits at
     * the right end. With like and share on, the favor placeholder goes first. When all three are
     * off no branch matches and only the comment views are added.
     */
    private void showLikeFavor() {
        showComment();

        if ((mIsLike && mIsFavor && mIsShare) || //赞-收藏-分享
                (!mIsLike && !mIsFavor && mIsShare) || //分享
                (!mIsLike && mIsFavor && mIsShare) //收藏-分享
        ) {
            showLike();
            showFavor();
            showShare();
        } else if (mIsLike && !mIsFavor && !mIsShare) { //赞
            showShare();
            showFavor();
            showLike();
        } else if ((!mIsLike && mIsFavor && !mIsShare) || //收藏
                (mIsLike && mIsFavor && !mIsShare) //赞-收藏
        ) {
            showShare();
            showLike();
            showFavor();
        } else if ((mIsLike && !mIsFavor && mIsShare)) { //赞-分享
            showFavor();
            showLike();
            showShare();
        }
    }

    /**
     * Runs before the three icon slots, so the write-comment entry and comment icon sit at the
     * left of the bar. The entry takes weight 1 and fills the width the fixed-size icons leave
     * over.
     */
    private void showComment() {
        if (SettingData.getInstance().getEnableWriteComment()) {
            LinearLayout.LayoutParams commentLp = new LinearLayout.LayoutParams(
                    0, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            commentLp.weight = 1;
            commentLp.rightMargin = UIUtil.dp2px(15);
            mCommentLayout.setLayoutParams(commentLp);
            mBottomLayout.addView(mCommentLayout);
            //评论
            mCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The input dialog is created on the first tap and reused; its callback posts
                    // the text through addComment.
                    if (null == mDialog) {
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
            // While the soft keyboard is open the bar and its divider are hidden. When it closes
            // they return and the input dialog is dismissed.
            SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(mCommentLayout);
            helper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeight) {
                    mBottomDivideLine.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSoftKeyboardClosed() {
                    mBottomDivideLine.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    if (null != mDialog) {
                        mDialog.dismiss();
                    }
                }
            });
        }

        // The comment icon scrolls to the comment section and logs the comment entry if a log
        // exists.
        mNewsCommentIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollerLayout.scrollToChild(mCommentScrollLayout);
                if (mDetailLog != null) {
                    mDetailLog.enterComment();
                }
            }
        });

        // With writing enabled the icon wraps its content beside the entry and hides its text.
        // Otherwise it takes weight 1 like the other slots.
        if (mIsComment) {
            mNewsCommentIconView.showComment(!SettingData.getInstance().getEnableWriteComment());
            LinearLayout.LayoutParams commentLp;
            if (SettingData.getInstance().getEnableWriteComment()) {
                commentLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
                commentLp.rightMargin = UIUtil.dp2px(15);
            } else {
                commentLp = new LinearLayout.LayoutParams(
                        0, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
                commentLp.weight = 1;
            }
            mNewsCommentIconView.setLayoutParams(commentLp);
            mBottomLayout.addView(mNewsCommentIconView);
        }
        refreshCommentCount();
    }

    /**
     * Counts above 0 are formatted by likeCountConvert; 0 and the -1 default both show an empty
     * label.
     */
    private void refreshCommentCount() {
        if (mCommentCount > 0) {
            mNewsCommentIconView.setCount(ToolUtils.likeCountConvert(mCommentCount, 2));
        } else {
            mNewsCommentIconView.setCount("");
        }
    }

    /**
     * The digg view is created once and reused. The icon starts as liked if the feed or the global
     * LikeCache marks the group as liked.
     */
    private void showLike() {
        if (mIsLike) {
            if (mMultiDiggView == null) {
                mMultiDiggView = MultiDiggFactory.createMultiDiggView(getMyActivity());
            }

            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                // 放大
                mLikeWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height_xl);
                mLikeHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height_xl);
            } else {
                mLikeWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height);
                mLikeHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height);
            }
            // The feed flag and the cache are both checked, so a like made on another screen for
            // the same group shows here.
            if (mNewsDetailParams.mFeed != null && (mNewsDetailParams.mFeed.isLike() ||
                    LikeCache.inst().isLike(mNewsDetailParams.mFeed.getGroupId()))) {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_like, R.string.ttdp_news_has_like_text, mLikeWidth, mLikeHeight);
            } else {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_unlike, R.string.ttdp_news_like_text, mLikeWidth, mLikeHeight);
            }
            addIcon(mLikeLayout);
            //点赞多动症
            mLikeLayout.setOnTouchListener(mMultiDiggClickListener);
        } else {
            addIcon(new NewsLikeEmptyView(getContext()));
        }
    }


    /**
     * Same pattern as showLike for favorites. Tapping toggles the state in the feed and in
     * LikeCache and shows a toast.
     */
    private void showFavor() {
        if (mIsFavor) {
            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                // 放大
                mFavorWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_width_xl);
                mFavorHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_height_xl);
            } else {
                mFavorWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_width);
                mFavorHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_height);
            }
            if (mNewsDetailParams.mFeed != null && (mNewsDetailParams.mFeed.isFavor() ||
                    LikeCache.inst().isFavor(mNewsDetailParams.mFeed.getGroupId()))) {
                updateIcon(mFavorLayout, R.drawable.ttdp_news_favor,
                        R.string.ttdp_news_has_favor_text, mFavorWidth, mFavorHeight);
            } else {
                updateIcon(mFavorLayout, R.drawable.ttdp_news_unfavor,
                        R.string.ttdp_news_favor_text, mFavorWidth, mFavorHeight);
            }
            addIcon(mFavorLayout);
            mFavorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNewsDetailParams.mFeed == null) {
                        return;
                    }
                    long groupId = mNewsDetailParams.mFeed.getGroupId();
                    // The current state is taken from the feed or the cache, and the tap writes
                    // the opposite to both, so both sources stay in step.
                    boolean isFavor = mNewsDetailParams.mFeed.isFavor() || LikeCache.inst().isFavor(groupId);

                    if (isFavor) {
                        updateIcon(mFavorLayout, R.drawable.ttdp_news_unfavor,
                                R.string.ttdp_news_favor_text, mFavorWidth, mFavorHeight);
                        mNewsDetailParams.mFeed.setFavor(false);
                        ToastUtil.show(InnerManager.getContext(), getResources().getString( R.string.ttdp_news_favor_cancel_text));
                        // 全局缓存
                        LikeCache.inst().removeFavor(groupId);
                    } else {
                        updateIcon(mFavorLayout, R.drawable.ttdp_news_favor,
                                R.string.ttdp_news_has_favor_text, mFavorWidth, mFavorHeight);
                        mNewsDetailParams.mFeed.setFavor(true);
                        ToastUtil.show(InnerManager.getContext(), getResources().getString( R.string.ttdp_news_favor_success_text));
                        // 全局缓存
                        LikeCache.inst().addFavor(groupId);
                    }

                    // Broadcasts the new favor state for the group so other screens can update.
                    new BEFavor().setGroupId(groupId).setFavor(!isFavor).send();

                    // favorite() on the detail log gates the host callback, which also needs a
                    // widget listener; the map carries the state after toggling.
                    if (mDetailLog != null && mDetailLog.favorite() &&
                            mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                            mNewsDetailParams.mWidgetParams.mListener != null && mIsFavor) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                        extra.put("title", mNewsDetailParams.mFeed.getTitle());
                        extra.put("content_type", mNewsDetailParams.mFeed.getContentType());
                        extra.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
                        extra.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
                        extra.put("category", mNewsDetailParams.mFeed.getCategory());
                        if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                            extra.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
                        }
                        extra.put("is_stick", mNewsDetailParams.mFeed.isStick());
                        extra.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
                        extra.put("is_favor", mNewsDetailParams.mFeed.isFavor());
                        mNewsDetailParams.mWidgetParams.mListener.onDPNewsFavor(extra,
                                new BaseNativeData(mNewsDetailParams.mFeed, mNewsDetailParams.mCategory));
                    }
                }
            });
        } else {
            addIcon(new NewsLikeEmptyView(getContext()));
        }
    }

    /**
     * Share button. The click builds a map of article data, lets the host handle it, and otherwise
     * opens the share dialog.
     */
    private void showShare() {
        if (mIsShare) {
            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                // 放大
                mShareWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_width_xl);
                mShareHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_height_xl);
            } else {
                mShareWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_width);
                mShareHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_height);
            }
            updateIcon(mShareLayout, R.drawable.ttdp_news_share,
                    R.string.ttdp_news_share_text, mShareWidth, mShareHeight);
            addIcon(mShareLayout);
            mShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> extra = new HashMap<>();
                    if (mNewsDetailParams != null) {
                        Feed feed = mNewsDetailParams.mFeed;
                        if (feed != null) {
                            extra.put("group_id", feed.getGroupId());
                            extra.put("title", feed.getTitle());
                            extra.put("author_name", feed.getUserInfo() != null ? feed.getUserInfo().getName() : "");
                            extra.put("publish_time", feed.getPublishTime());
                            // Abstracts longer than 60 characters are cut by subSequence(0, 59),
                            // so an 80-character abstract sends its first 59 characters.
                            String total = feed.getAbstract();
                            if (total.length() > 60) {
                                extra.put("news_desc", total.subSequence(0, 60 - 1));
                            } else {
                                extra.put("news_desc", total);
                            }
                            // The short link from requestShortArticleUrl is used when it has
                            // arrived; otherwise the feed's article URL is sent.
                            extra.put("detail_link", !TextUtils.isEmpty(mShortArticleUrl) ? mShortArticleUrl : feed.getArticleUrl());
                            List<Image> images = feed.getCoverImages();
                            if (images != null && !images.isEmpty()) {
                                List<String> common = new ArrayList<>();
                                for (Image image : images) {
                                    common.add(image.getUrl());
                                }
                                extra.put("cover_list", common);
                            }
                        }
                    }

                    // 如果接入方有监听分享按钮回调，则执行
                    if (mNewsDetailParams != null && mNewsDetailParams.getListener() != null) {
                        // If the host's onDPNewsClickShare returns true the click is consumed and
                        // the built-in dialog is not shown.
                        if (mNewsDetailParams.getListener().onDPNewsClickShare(extra)) {
                            return;
                        }
                    }

                    // 分享
                    if (mShareDialog == null) {
                        // The dialog is built once, but its listener is set on every click so the
                        // handlers use this click's map.
                        mShareDialog = DPNewsShareDialog.build(getMyActivity());
                    }
                    mShareDialog.setListener(new DPDrawShareDialog.OnShareDialogListener() {
                        @Override
                        public void onClick(String type) {
                            switch (type) {
                                case "copy_link":
                                    // Copying needs the short link; until it arrives, copy_link
                                    // does nothing.
                                    if (!TextUtils.isEmpty(mShortArticleUrl)) {
                                        ToolUtils.copyToClipboard(InnerManager.getContext(), mShortArticleUrl);
                                        Context context = InnerManager.getContext();
                                        ToastUtil.show(InnerManager.getContext(), context.getResources().getString( R.string.ttdp_str_copy_success));
                                    }
                                    break;
                                case "privacy_setting":
                                    DPPrivacySettingActivity.go(mNewsDetailParams.mCategory, mNewsDetailParams.getThirdScene());
                                    break;
                                case "share":
                                    // detail share
                                    if (mNewsDetailParams != null && mNewsDetailParams.getListener() != null) {
                                        // Share in the dialog calls the host's share callback
                                        // again with the same map, ignoring its result.
                                        mNewsDetailParams.getListener().onDPNewsClickShare(extra);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    mShareDialog.setShowDislike(false);
                    //复制链接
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
     * With writing enabled, the bar is compact, so the label and divider are hidden and only the
     * icon shows. The size arguments are pixel values from the dimension lookups.
     */
    private void updateIcon(NewsLikeView likeLayout, @DrawableRes int imgInt,
                            @StringRes int descInt, int dp2pxWidth, int dp2pxHeight) {
        if (likeLayout == null) {
            return;
        }
        String desc = getContext().getString(descInt);
        likeLayout.setText(desc);
        likeLayout.showText(!SettingData.getInstance().getEnableWriteComment());
        likeLayout.showDivider(!SettingData.getInstance().getEnableWriteComment());
        likeLayout.setImage(imgInt);
        likeLayout.setImageSize(dp2pxWidth, dp2pxHeight);
    }

    /**
     * With writing enabled, each slot is a fixed 30 dp wide with a 15 dp right margin. Otherwise
     * all slots share the width equally by weight 1.
     */
    private void addIcon(View likeLayout) {
        if (likeLayout == null) {
            return;
        }
        if (SettingData.getInstance().getEnableWriteComment()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    UIUtil.dp2px(30), getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            lp.rightMargin = UIUtil.dp2px(15);
            likeLayout.setLayoutParams(lp);
            mBottomLayout.addView(likeLayout);
        } else {
            LinearLayout.LayoutParams other = new LinearLayout.LayoutParams(
                    0, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            other.weight = 1;
            likeLayout.setLayoutParams(other);
            mBottomLayout.addView(likeLayout);
        }
    }

    // 点赞多动症
    private OnMultiDiggClickListener mMultiDiggClickListener = new OnMultiDiggClickListener() {
        // Toggles the like on a click from the digg listener, mirroring the favor toggle: the
        // icon, feed flag and LikeCache are updated, then a BELike event is sent.
        @Override
        public void doClick(View v) {
            if (mNewsDetailParams.mFeed == null) {
                return;
            }
            long groupId = mNewsDetailParams.mFeed.getGroupId();
            // The like state comes from the feed or the cache, so the toggle reverses whichever
            // says liked.
            boolean isLike = mNewsDetailParams.mFeed.isLike() || LikeCache.inst().isLike(groupId);

            if (isLike) {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_unlike, R.string.ttdp_news_like_text,
                        mLikeWidth, mLikeHeight);
                mNewsDetailParams.mFeed.setLike(false);
                // 全局缓存
                LikeCache.inst().removeLike(groupId);
            } else {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_like, R.string.ttdp_news_has_like_text,
                        mLikeWidth, mLikeHeight);
                mNewsDetailParams.mFeed.setLike(true);
                // 全局缓存
                LikeCache.inst().addLike(groupId);
            }
            // BELike carries the feed and the new state so other screens can update their counts.
            new BELike(mNewsDetailParams.mFeed).setGroupId(groupId).setLike(!isLike).send();

            // The host's onDPNewsLike is called only when like() on the log returns true and a
            // widget listener exists; is_like holds the state after toggling.
            if (mDetailLog != null && mDetailLog.like() &&
                    mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                    mNewsDetailParams.mWidgetParams.mListener != null && mIsLike) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                extra.put("title", mNewsDetailParams.mFeed.getTitle());
                extra.put("content_type", mNewsDetailParams.mFeed.getContentType());
                extra.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
                extra.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
                extra.put("category", mNewsDetailParams.mFeed.getCategory());
                if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                    extra.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
                }
                extra.put("is_stick", mNewsDetailParams.mFeed.isStick());
                extra.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
                extra.put("is_like", mNewsDetailParams.mFeed.isLike());
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsLike(extra,
                        new BaseNativeData(mNewsDetailParams.mFeed, mNewsDetailParams.mCategory));
            }
        }

        @Override
        public boolean onMultiClick(View view, MotionEvent event) {
            // Only the feed's own like flag, not LikeCache, is passed to the digg view; its result
            // is returned as the touch listener's result.
            if (mMultiDiggView != null) {
                boolean isLike = mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.isLike();
                return mMultiDiggView.onTouch(view, isLike, event);
            }
            return false;
        }
    };

    @Override
    public void onPause() {
        // Refreshes the percent on pause so the value reported in onDestroyView includes the
        // latest scroll position.
        super.onPause();
        updateReadPercent();
    }

    /**
     * The total height is the larger of the rendered content height and the height synced from JS,
     * both scaled, and never below 1 so the division is safe. While the outer scroll has not
     * passed the article's top, percent is the bottom of the tallest visible rect over the total;
     * 1800 over 3600 gives 50. Past the top, when the article view has scrolled inside, it is the
     * view's height plus its scroll; 2000 + 1000 over 3600 gives 83. Other cases give 0. mPercent
     * only rises and is clamped to 0..100.
     */
    private void updateReadPercent() {
        // 外层滚动距离
        int scrollOffsetY = mScrollerLayout.getOwnScrollY();
        // webview的总高度
        int totalHeight = Math.max(Math.round(mWebNews.getContentHeight() * mWebNews.getScale()),
                Float.valueOf(mHtmlTotalHeight * mWebNews.getScale()).intValue());

        if (totalHeight <= 0) {
            totalHeight = 1;
        }

        int percent = 0;
        if (scrollOffsetY >= 0 && scrollOffsetY <= mWebNews.getTop()) {
            percent = Math.round(mMaxVisibleRect.bottom * 100 * 1.0f / totalHeight);
        } else if (scrollOffsetY > mWebNews.getTop() && mWebNews.getScrollY() > 0) {
            percent = Math.round((mWebNews.getMeasuredHeight() + mWebNews.getScrollY()) * 100 * 1.0f / totalHeight);
        }

        if (percent > mPercent) {
            mPercent = percent;
            if (mPercent < 0) {
                mPercent = 0;
            } else if (mPercent > 100) {
                mPercent = 100;
            }
        }
    }

    /**
     * Returns for pinned or protected articles, or if slot 2 is already filled. The ad is fetched
     * once and cached; if none is ready yet the method returns and a later BEAdCome event calls it
     * again. The filled flag is set even when the ad view is null.
     */
    private void fillAd2() {
        int getStickProtectStatus = mNewsDetailParams.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd() ? 1 : 0;
        // 是否置顶保护，如果是置顶就不填充广告
        if ((isStick() || getStickProtectStatus != 0)) {
            return;
        }
        if (mIsHasAd2) {
            return;
        }

        if (mExpressAd2 == null) {
            IDPAd ad = AdManager.inst().getAd(mAdKey2);
            if (ad == null) {
                return;
            }
            mExpressAd2 = ad;
        }
        mIsHasAd2 = true;
        View view = mExpressAd2.getAdView();
        if (view != null) {
            mLayoutAd2.removeAllViews();
            mLayoutAd2.addView(view);
            AdUtils.centerAd(mLayoutAd2);
        }

        // 设置dislike
        mExpressAd2.setDislikeCallback(getMyActivity(), new IDPAd.DislikeInteractionCallback() {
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

    /**
     * Same steps as fillAd2 for the first slot: skip for pinned or protected articles, fetch once,
     * mark filled, show and center the view, and hide the slot on dislike.
     */
    private void fillAd1() {
        int getStickProtectStatus = mNewsDetailParams.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd() ? 1 : 0;
        // 是否置顶保护，如果是置顶就不填充广告
        if ((isStick() || getStickProtectStatus != 0)) {
            return;
        }
        if (mIsHasAd1) {
            return;
        }

        if (mExpressAd1 == null) {
            IDPAd ad = AdManager.inst().getAd(mAdKey1);
            if (ad == null) {
                return;
            }
            mExpressAd1 = ad;
        }
        mIsHasAd1 = true;
        View view = mExpressAd1.getAdView();
        if (view != null) {
            mLayoutAd1.removeAllViews();
            mLayoutAd1.addView(view);
            AdUtils.centerAd(mLayoutAd1);
        }

        // 设置dislike
        mExpressAd1.setDislikeCallback(getMyActivity(), new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value) {
                mLayoutAd1.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * 初始化web部分UI
     */
    private void initWebView() {
        // WebView ： 文章部分
        DPWebSettings.with(getMyActivity()).enableHardwareAcceleration(false).setSupportZoom(false).apply(mWebNews);
        // The article view gets a 100 MB app cache (100 * 1024 * 1024 bytes) in the news cache
        // folder and a cache-first load mode. Any Throwable from these setters is ignored, so the
        // page still loads with the defaults.
        WebSettings setting = mWebNews.getSettings();
        if (setting != null) {
            try {
                setting.setAppCacheEnabled(true);
                setting.setAppCacheMaxSize(100 * 1024 * 1024);
                setting.setAppCachePath(FileUtil.getWebNewsCache(InnerManager.getContext()).getAbsolutePath());
                setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Throwable e) {

            }
        }
        // Both clients report to mNewsClientListener, which tracks load progress and errors for
        // the article only.
        mWebNews.setWebViewClient(new NewsWebClient(mNewsClientListener));
        mWebNews.setWebChromeClient(new NewsWebChromeClient(mNewsClientListener));
        // 注入js
        mDPBridge = DPBridge.inject(mWebNews).setListener(mBridgeListener);

        // WebView ： 评论部分
        DPWebSettings.with(getMyActivity()).enableHardwareAcceleration(false).setSupportZoom(false).apply(mWebComment);
        // The comment view gets its own listener and bridge, so its errors and JS calls are kept
        // apart from the article's.
        mWebComment.setWebViewClient(new NewsWebClient(mCommentClientListener));
        mWebComment.setWebChromeClient(new NewsWebChromeClient(mCommentClientListener));
        // 注入js
        mDPBridgeComment = DPBridge.inject(mWebComment).setListener(mBridgeListenerComment);
    }

    @Override
    protected NewsDetailPresenter bindPresenter() {
        // The presenter receives the params and whatever mAdKey3 holds at this moment, which is
        // null unless loadAd has already set it.
        NewsDetailPresenter presenter = new NewsDetailPresenter();
        // 传递对象
        presenter.setNewsDetailParams(mNewsDetailParams);
        presenter.setAdKey(mAdKey3);
        return presenter;
    }

    @Override
    protected void processLogic() {
        // The related list is requested 100 ms later through mHandler, and only for non-pinned
        // articles. onStop and onDestroyView drop this post if it has not run yet.
        super.processLogic();
        // 加载相关推荐
        if (!isStick()) {
            // 延迟
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.loadRelated();
                }
            }, 100);
        }

        // Asks for a short link in the background; share and copy use it once it arrives.
        requestShortArticleUrl();

        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                mNewsDetailParams.mWidgetParams.mFromShare) {
            // Articles opened from a share record an activation with the share source.
            ActiveLog log = new ActiveLog(null, mNewsDetailParams.mCategory, "share", null);
            log.active(mNewsDetailParams.getThirdScene());
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();

        // If a visible span is still open, its length is added before a new one starts. Shown at
        // 1000 and shown again at 5000 adds 4000 ms.
        if (mEnterTime > 0) {
            mTotalStayTime += System.currentTimeMillis() - mEnterTime;
        }
        mEnterTime = System.currentTimeMillis();

        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                (mNewsDetailParams.mWidgetParams.mFromShare || mNewsDetailParams.isFromBanner())) {
            // Articles opened from a share or a banner report an app evoke, with labels chosen by
            // which source applies.
            NewsReporter.reportAppEvoke(mNewsDetailParams.mCategory, mNewsDetailParams.getThirdScene(),
                    mNewsDetailParams.isFromBanner() ? "click_category" : "click_share",
                    mNewsDetailParams.mFeed, (mNewsDetailParams.isFromBanner() ? "banner" : "share"),
                    mNewsDetailParams.getFromBannerGid(), null);
        }
    }

    @Override
    protected void onFragmentHide() {
        // Closes the open span and sets mEnterTime to 0, so onDestroyView does not count the same
        // time again.
        super.onFragmentHide();
        // 统计退出
        if (mEnterTime > 0) {
            mTotalStayTime = mTotalStayTime + (System.currentTimeMillis() - mEnterTime);
            mEnterTime = 0;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops pending runnables such as the related load and layout checks, so none run after
        // the fragment stops.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Order matters: the open span is closed first so exitDetail gets the full stay time,
        // listeners are told before the bridges and web views are released, and the web views are
        // set to null so later load calls return early.
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);

        // 统计退出
        if (mEnterTime > 0) {
            mTotalStayTime = mTotalStayTime + (System.currentTimeMillis() - mEnterTime);
            mEnterTime = 0;
        }
        // 阅读百分比 ： 退出才回调
        if (mDetailLog != null && mDetailLog.readPercent(mPercent) &&
                mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                mNewsDetailParams.mWidgetParams.mListener != null) {
            // readPercent on the log gates this; the reported percent is the highest value
            // updateReadPercent reached.
            Map<String, Object> extra = new HashMap<>();
            extra.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            extra.put("percent", mPercent);
            extra.put("category_name", mNewsDetailParams.mCategory);
            extra.put("enter_from", mDetailLog.getEnterFrom());
            mNewsDetailParams.mWidgetParams.mListener.onDPNewsOtherA(extra);
        }
        // 退出统计
        if (mDetailLog != null && mDetailLog.exitDetail(mTotalStayTime)) {
            // exitDetail is given the total stay time and gates both exit callbacks, which get the
            // same map.
            Map<String, Object> extra = new HashMap<>();
            extra.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            extra.put("category_name", mNewsDetailParams.mCategory);
            extra.put("enter_from", mDetailLog.getEnterFrom());
            extra.put("title", mNewsDetailParams.mFeed.getTitle());
            extra.put("content_type", mNewsDetailParams.mFeed.getContentType());
            extra.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            extra.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            extra.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                extra.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }

            extra.put("is_stick", mNewsDetailParams.mFeed.isStick());
            extra.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());

            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                    mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailExit(extra);
            }

            if (LuckInfo.sNewsListener != null && (mNewsDetailParams == null ||
                    mNewsDetailParams.mWidgetParams == null ||
                    !mNewsDetailParams.mWidgetParams.mDisableLuckView)) {
                LuckInfo.sNewsListener.onDPNewsDetailExit(extra);
            }
        }

        // Sent on every exit unless the user left through a related item, which sets
        // mIsClickRelated.
        if (!mIsClickRelated && mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                mNewsDetailParams.mWidgetParams.mListener != null) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            extra.put("category_name", mNewsDetailParams.mCategory);
            extra.put("enter_from", mDetailLog.getEnterFrom());
            mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailExitOnce(extra);
        }

        // The bridges are released before the web views are cleared, so no JS message reaches a
        // released view through them.
        if (mDPBridge != null) {
            mDPBridge.release();
        }
        if (mDPBridgeComment != null) {
            mDPBridgeComment.release();
        }
        // event bus
        DPBus.getInstance().removeListener(mBusListener);
        // 释放webview
        WebViewTweaker.tweakPauseIfFinishing(getContext(), mWebNews);
        // Setting the views to null makes loadDetail and loadCommentUrl return early if a retry
        // happens after this point.
        WebViewTweaker.clearWebviewOnDestroy(mWebNews);
        WebViewTweaker.tweakPauseIfFinishing(getContext(), mWebComment);
        WebViewTweaker.clearWebviewOnDestroy(mWebComment);
        mWebNews = null;
        mWebComment = null;
        // 释放广告
        if (mExpressAd1 != null) {
            // Each ad is destroyed once and set to null so the view cannot be reused.
            mExpressAd1.destroy();
            mExpressAd1 = null;
        }
        if (mExpressAd2 != null) {
            mExpressAd2.destroy();
            mExpressAd2 = null;
        }

        // Dropped so canBackPress no longer tries to close a second-level page.
        mComment2Fragment = null;
    }

    // 底部栏评论
    private IBridgeListener mBridgeListenerComment = new IBridgeListener() {
        // Handles JS calls from the comment page: opening reply details, re-measuring height after
        // the page changes size, and deleting a comment after the user confirms.
        @Override
        public void onJsInvoke(String method, Js2JavaMsg msg) {
            if ("jumpToPage".equals(method)) {
                // 查看回复，拉起二级评论页
                String pageName = JSON.getString(msg.params, "pageName");
                // A replyDetail jump opens the second-level comment fragment in this screen's
                // container, using the url and reply count from the message, with swipe-back
                // enabled.
                if ("replyDetail".equals(pageName)) {
                    // 评论的url参数
                    String url = JSON.getString(msg.params, "url");
                    // 评论数
                    int commentCount = JSON.getInt(JSON.getJsonObject(msg.params, "pageMeta"), "replyCount");
                    // 打开二级评论页
                    DrawComment2Fragment.build(
                                    isV4Support(),
                                    mNewsDetailParams.mFeed,
                                    mNewsDetailParams.mCategory,
                                    url, commentCount).
                            setThirdScene(mNewsDetailParams.getThirdScene()).
                            // 支持手势滑动
                                    setSwipeBack(true).
                                    setListener(new DrawCommentFragment.OnCommentFragmentListener() {
                                // Keeps the opened page so back closes it first, and tells the
                                // activity to stop swipe-back closing the detail screen meanwhile.
                                @Override
                                public void onOpen(FragProxy proxy) {
                                    if (proxy instanceof DrawComment2Fragment) {
                                        mComment2Fragment = (DrawComment2Fragment) proxy;
                                    }
                                    // 回调，用于控制是否可以滑动关闭当前详情页
                                    if (mDPNewsCallback != null) {
                                        mDPNewsCallback.onSwitchSwipeBackFinish(false);
                                    }
                                }

                                @Override
                                public void onClose(FragProxy proxy) {
                                    // Clears the kept page and lets swipe-back close the detail
                                    // screen again.
                                    if (proxy instanceof DrawComment2Fragment) {
                                        if (mComment2Fragment != null) {
                                            mComment2Fragment = null;
                                        }
                                    }
                                    // 回调，用于控制是否可以滑动关闭当前详情页
                                    if (mDPNewsCallback != null) {
                                        mDPNewsCallback.onSwitchSwipeBackFinish(true);
                                    }
                                }
                            }).go(
                                    getFragmentManagerV4(),
                                    getFragmentManagerV11(),
                                    R.id.ttdp_detail_text_container);
                }
            } else if ("refreshWebviewHeight".equals(method)) {
                // 重新测量webview高度
                checkScrollLayout(50);
            } else if ("deleteComment".equals(method)) {
                // The callback id is captured now so the JS side can match the reply once the
                // delete request finishes.
                final String commentId = JSON.getString(msg.params, "commentId");
                final String callbackId = msg.callbackId;
                // An empty or missing comment id shows no dialog; deletion only starts from the
                // dialog's onDelete.
                if (commentId != null && !TextUtils.isEmpty(commentId)) {
                    // 评论的删除二次确认弹窗
                    DeleteCommentConfirmDialogV2 deleteCommentConfirmDialog = DeleteCommentConfirmDialogV2.build(getContext());
                    deleteCommentConfirmDialog.setCallback(new ConfirmDeleteCallback() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onDelete(String commentId) {
                            // 删除
                            CommentApi.deleteComment(commentId, new IApiCallback<DeleteCommentRsp>() {
                                @Override
                                public void onApiSuccess(DeleteCommentRsp data) {
                                    // Tells the comment page which comment was removed, sending
                                    // the id under both keys the page accepts.
                                    Java2jsMsg.create().
                                            putParam("comment_id", data.getComment_id()).
                                            putParam("comment_id_str", data.getComment_id()).
                                            setCallbackId(callbackId).send(mDPBridgeComment);

                                    // Toast 删除评论成功
                                    ToastUtil.show(getContext(), getContext().getString(R.string.ttdp_comment_delete_success));
                                    mDetailLog.logRtDeleteComment();

                                    // 更新删除后的评论数
                                    mCommentCount--;
                                    // The count drops by one before refreshing, so 5 becomes 4.
                                    // BECommentUpdate then tells other screens the new count for
                                    // this group.
                                    refreshCommentCount();
                                    DPBus.getInstance().sendEvent(new BECommentUpdate(mNewsDetailParams.mFeed.getGroupId(), mCommentCount));
                                }

                                @Override
                                public void onApiFailure(int code, String msg, @Nullable DeleteCommentRsp data) {
                                    // Toast 删除评论失败
                                    ToastUtil.show(getContext(), getContext().getString(R.string.ttdp_comment_delete_fail));
                                }
                            });
                        }
                    });
                    deleteCommentConfirmDialog.showDeleteDialog(commentId);
                }
            }
        }

        @Override
        public void onJsOn(String method, Js2JavaMsg msg) {
            // 不处理
        }
    };

    /**
     * Handles JS calls from the article page: the fold height request, total height sync, event
     * logging, theme config and the document-ready signal.
     */
    private IBridgeListener mBridgeListener = new IBridgeListener() {
        @Override
        public void onJsInvoke(String method, Js2JavaMsg msg) {
            // The fold height is twice the screen height minus the status bar, 48 dp and 85 dp,
            // then minus each ad slot's measured height, or 200 dp if that slot is 30 dp or
            // shorter. With a 2340 px screen, an 80 px status bar, density 3 and both slots
            // unmeasured: 4680 - 80 - 144 - 255 - 600 - 600 = 3001 px, sent as about 1000 dp.
            if ("getArticleFoldHeight".equals(method)) {
                // 折叠状态的newsDetail webview高度
                if (msg != null && msg.isNeedCallback()) {
                    int newsFoldHeight = UIUtil.getScreenHeight(getContext()) * 2
                            - UIUtil.getStatusBarHeight(getContext())
                            - UIUtil.dp2px(48)
                            - UIUtil.dp2px(85);

                    // 需要减去广告的高度
                    float minAdHeight = 30;
                    int adHeight1 = (mLayoutAd1.getMeasuredHeight() > UIUtil.dp2px(minAdHeight)) ? mLayoutAd1.getMeasuredHeight() : UIUtil.dp2px(200);
                    int adHeight2 = (mLayoutAd2.getMeasuredHeight() > UIUtil.dp2px(minAdHeight)) ? mLayoutAd2.getMeasuredHeight() : UIUtil.dp2px(200);
                    newsFoldHeight = newsFoldHeight - adHeight1 - adHeight2;

                    // 用于计算百分比
                    mWebNews.getLocalVisibleRect(mMaxVisibleRect);
                    // The visible rect captured just before this seeds the read-percent baseline,
                    // and the delayed check re-lays out the scroller for the new height.
                    checkScrollLayout(50);

                    // px -> dp
                    Java2jsMsg.create().
                            setCallbackId(msg.callbackId).
                            putParam("height", UIUtil.px2dp(newsFoldHeight)).
                            send(mDPBridge);
                }

                //回调给接入方
                if (LuckInfo.sNewsListener != null && (mNewsDetailParams == null ||
                        mNewsDetailParams.mWidgetParams == null ||
                        !mNewsDetailParams.mWidgetParams.mDisableLuckView)) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                    data.put("category_name", mNewsDetailParams.mCategory);
                    data.put("enter_from", mDetailLog.getEnterFrom());
                    // The luck listener hears the load is over whether or not the JS call wanted a
                    // reply.
                    LuckInfo.sNewsListener.onDPNewsDetailLoadingOver(data);
                }
            } else if ("syncTotalHeight".endsWith(method)) {
                // 更新当前web高度，用于准确计算阅读百分比
                try {
                    // A missing value gives 0, and updateReadPercent then falls back to the web
                    // view's own content height.
                    mHtmlTotalHeight = JSON.getInt(msg.params, "totalHeight", 0);
                } catch (Throwable e) {
                }
            } else if ("trackEvent".equals(method)) {
                // js 的log上报
                if (msg.params != null) {
                    // A click_detail event also re-measures the layout, since expanding the
                    // article changes its height.
                    String eventName = JSON.getString(msg.params, "event");
                    if ("click_detail".equals(eventName)) {
                        retryMeasureWebviewHeight();
                    }
                    if (!TextUtils.isEmpty(eventName)) {
                        JSONObject params = JSON.getJsonObject(msg.params, "params");

                        // end_type records whether the widget is shown outside or inside; it is
                        // left out when there are no widget params.
                        Map<String, Object> commonParams = new HashMap<>();
                        if (mNewsDetailParams.mWidgetParams != null) {
                            commonParams.put("end_type", mNewsDetailParams.mWidgetParams.mIsOutside ? "outside" : "inside");
                        }
                        BLogAgent report = BLogAgent.build(mNewsDetailParams.mCategory, eventName,
                                mNewsDetailParams.getThirdScene(), commonParams);
                        // Every key in the JS params is copied to the report as is, before the
                        // Java-side fields below are added.
                        if (params != null && params.length() > 0) {
                            // 日志参数
                            Iterator<String> keys = params.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                Object value = JSON.getObject(params, key);
                                report.putObject(key, value);
                            }
                        }
                        if ("click_detail".equals(eventName)) {
                            // click_detail reports also carry the group, item, source and entry
                            // fields, plus the source article id for related opens.
                            report.putLong("group_id", mNewsDetailParams.mFeed.getGroupId()).
                                    putLong("item_id", mNewsDetailParams.mFeed.getItemId()).
                                    putInt("group_source", mNewsDetailParams.mFeed.getGroupSource()).
                                    putString("enter_from", mDetailLog.getEnterFrom());

                            if (!TextUtils.isEmpty(mNewsDetailParams.mCategory)) {
                                report.putString("category_name", mNewsDetailParams.mCategory);
                            }

                            if (mNewsDetailParams.mIsRelated) {
                                // 推荐类型
                                report.putLong("from_gid", mNewsDetailParams.mFromGroupId);
                            }
                        }

                        // Load events always carry the category name, even when it is empty.
                        if ("feed_detail_load".equals(eventName)) {
                            report.putString("category_name", mNewsDetailParams.mCategory);
                        }

                        report.send();
                    }
                }
            } else if ("getDynamicConfig".equals(method)) {
                // Replies with {theme: {expandBtn: {bgColor, fontColor}}} using the fold button
                // colors from settings; a failure sends no reply.
                try {
                    // 下发OEM可修改的展开按钮颜色
                    JSONObject expandBtn = JSON.build();
                    JSON.putObject(expandBtn, "bgColor",
                            SettingData.getInstance().getCancelFoldBackColor());
                    JSON.putObject(expandBtn, "fontColor",
                            SettingData.getInstance().getCancelFoldNoticeColor());

                    JSONObject themeConfig = JSON.build();
                    JSON.putObject(themeConfig, "expandBtn", expandBtn);
                    Java2jsMsg.create().
                            setCallbackId(msg.callbackId).putParam("theme", themeConfig).send(mDPBridge);
                } catch (Throwable e) {
                }
            } else if ("docIsReady".equals(method)) {
                // The article page being ready hides the comment loading view too, unless the
                // comment page has already failed.
                if (!mIsWebCommentError) {
                    // 文档就绪后隐藏评论部分的loading
                    if (mCommentStatusView != null) {
                        mCommentStatusView.hideAll();
                    }
                }
            }
        }

        @Override
        public void onJsOn(String method, Js2JavaMsg msg) {
            // 不处理
        }
    };

    /**
     * Re-runs the delayed scroller layout check after the article height may have changed.
     */
    private void retryMeasureWebviewHeight() {
        // update web height
        checkScrollLayout(50);
    }

    /**
     * A BEAdCome event fills at most one slot, matched by code id. Once both slots are filled the
     * listener removes itself. A BENewsDetailExit event runs the white-screen check.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEAdCome) {
                BEAdCome e = (BEAdCome) event;
                if (mCodeId1 != null && mCodeId1.equals(e.getCodeId())) {
                    fillAd1();
                } else if (mCodeId2 != null && mCodeId2.equals(e.getCodeId())) {
                    fillAd2();
                }

                // 两个广告都填充后移除监听
                if (mIsHasAd1 & mIsHasAd2) {
                    // Removing the listener here also stops this fragment from hearing
                    // BENewsDetailExit, so checkWhite will not run after both ads are filled.
                    DPBus.getInstance().removeListener(this);
                }
            } else if (event instanceof BENewsDetailExit) {
                // checkWhite guards itself, so repeated exit events report at most once.
                checkWhite();
            }
        }
    };

    /**
     * Tracks the article page load: success hides the loading view and shows the bottom bar, and a
     * matching error shows the error view.
     */
    private INewsClientListener mNewsClientListener = new INewsClientListener() {
        @Override
        protected void onPageFinished(String url) {
            super.onPageFinished(url);
            // 说明没有出错，隐藏所有loading状态
            if (!mIsWebNewsError && mStatusView != null) {
                // Skipped after an error so the error view stays; the bottom bar appears only
                // after a load without error.
                mStatusView.hideAll();
                showBottomLayout();
            }

            checkScrollLayout(30);

            if (mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                // The host's onDPNewsDetailLoad is called on each page finish, whether or not an
                // error occurred.
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailLoad();
            }
        }

        @Override
        protected void onProgressChanged(int newProgress) {
            super.onProgressChanged(newProgress);
            // Progress above 90 is treated as loaded, so the loading view can go away before
            // onPageFinished.
            if (newProgress > 90) {
                // 说明没有出错，隐藏所有loading状态
                if (!mIsWebNewsError && mStatusView != null) {
                    mStatusView.hideAll();
                    showBottomLayout();
                    checkScrollLayout(30);
                }
            }
        }

        @Override
        protected void onError(String failingUrl, int errorCode, String description) {
            super.onError(failingUrl, errorCode, description);
            LG.d(TAG, "news load error: " + errorCode + ", " + description);
            if (failingUrl == null) {
                return;
            }

            // 错误，不一致
            if (!failingUrl.replace("&font_size=m", "")
                    .replace("&font_size=xl", "")
                    .equals(mNewsDetailParams.getNewsUrl())) {
                return;
            }
            // Only an error for the page itself counts. The failing URL, with any font_size suffix
            // removed, must equal the news URL, so ".../a?id=1&font_size=xl" matches ".../a?id=1"
            // while sub-resource failures are ignored.
            mIsWebNewsError = true;

            // 说明有出错，隐藏加载进度条，显示错误UI
            if (mStatusView != null) {
                mStatusView.showError();
            }
            checkScrollLayout(30);
        }
    };

    /**
     * Same flow as the article listener for the comment page, compared against the comment URL; it
     * never shows the bottom bar.
     */
    private INewsClientListener mCommentClientListener = new INewsClientListener() {
        @Override
        protected void onPageFinished(String url) {
            super.onPageFinished(url);
            // 说明没有出错，隐藏所有loading状态
            if (!mIsWebCommentError && mCommentStatusView != null) {
                mCommentStatusView.hideAll();
            }
            checkScrollLayout(30);
        }

        @Override
        protected void onProgressChanged(int newProgress) {
            super.onProgressChanged(newProgress);
            if (newProgress > 90) {
                // 说明没有出错，隐藏所有loading状态
                if (!mIsWebCommentError && mCommentStatusView != null) {
                    mCommentStatusView.hideAll();
                    checkScrollLayout(30);
                }
            }
        }

        @Override
        protected void onError(String failingUrl, int errorCode, String description) {
            super.onError(failingUrl, errorCode, description);
            LG.d(TAG, "comment load error: " + errorCode + ", " + description);
            if (failingUrl == null) {
                return;
            }
            // 错误，不一致
            if (!failingUrl.replace("&font_size=m", "")
                    .replace("&font_size=xl", "")
                    .equals(mNewsDetailParams.getCommentUrl())) {
                return;
            }
            // The flag stops later progress or finish callbacks from hiding the error view until a
            // retry clears it.
            mIsWebCommentError = true;
            // 说明有出错，隐藏加载进度条，显示错误UI
            if (mCommentStatusView != null) {
                mCommentStatusView.showError();
            }
            checkScrollLayout(30);
        }
    };

    /**
     * Shows the bar only if like, favor or share is enabled, and reserves 44 dp at the bottom of
     * the comment area while it is visible.
     */
    private void showBottomLayout() {
        if (mIsLike || mIsFavor || mIsShare) {
            mBottomLayout.setVisibility(View.VISIBLE);
            mBottomDivideLine.setVisibility(View.VISIBLE);
            mCommentScrollLayout.setPadding(0 , 0, 0, UIUtil.dp2px(44));
        }
    }

    /**
     * mHandler is used only to post runnables, so messages need no handling here.
     */
    @Override
    public void handleMsg(Message msg) {
        // no-op
    }

    /**
     * Runs the scroller's layout check after the given delay (30 or 50 ms at the callers) so the
     * web views have time to resize. Skips it if the fragment is no longer added.
     */
    private void checkScrollLayout(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 没有依附时，不处理
                if (!isAdded()) {
                    return;
                }
                // 修复不足一屏的视图占不满的情况
                if (mScrollerLayout != null) {
                    mScrollerLayout.checkLayoutChange();
                }
            }
        }, delay);
    }

    /**
     * Related data that arrives after the screen is detached or finishing is dropped; otherwise
     * the list refreshes and the layout is rechecked.
     */
    @Override
    public void onLoadRelated(List data) {
        // 未关闭详情页之后再拿到数据
        if (isAdded() && getMyActivity() != null && !getMyActivity().isFinishing()) {
            mRelatedView.refresh(data);
            checkScrollLayout(50);
        }
    }

    @Override
    public void showError() {
        // no-op
    }

    /**
     * Returning false means the back press was consumed by closing the second-level comment page;
     * true lets the screen handle back itself.
     */
    @Override
    public boolean canBackPress() {
        // 评论的二级评论页显示的时候，关闭二级评论页
        if (mComment2Fragment != null) {
            mComment2Fragment.close();
            return false;
        }
        return true;
    }

    /**
     * Runs at most once per fragment and only when white-screen detection is enabled. It queues a
     * task with a snapshot of the article view, the white reference color, the feed, the category
     * and the time since initData.
     */
    private void checkWhite() {
        if (mIsWhiteChecked) {
            return;
        }
        mIsWhiteChecked = true;

        if (SettingData.getInstance().isEnableWhiteScreenDetail()) {
            WebWhiteChecker.getInstance().addTask(WebWhiteChecker.buildNewsDetailTask(
                    mNewsDetailParams.getThirdScene(),
                    mNewsDetailParams.getCommonParams())
                    .setBitmap(CheckWhiteUtils.pick(mWebNews))
                    .setColor(InnerManager.getContext().getResources().getColor(R.color.ttdp_white_color))
                    .setFeed(mNewsDetailParams.mFeed)
                    .setCategory(mNewsDetailParams.mCategory)
                    .setLoadTime(SystemClock.elapsedRealtime() - mStartTime));
        }
    }

    /**
     * Reads the feed directly, so callers need a non-null feed.
     */
    private boolean isStick() {
        return mNewsDetailParams.mFeed.isStick();
    }

    /**
     * Posts only when the group id is not 0 and the text is not empty. On success the comment page
     * gets the new comment, the screen scrolls to comments and the count rises by one.
     */
    private void addComment(String text) {
        long groupId = mNewsDetailParams.mFeed.getGroupId();
        if (groupId != 0 && text != null && !TextUtils.isEmpty(text)) {
            CommentApi.addComment(groupId, text, new IApiCallback<AddCommentRsp>() {

                @Override
                public void onApiSuccess(AddCommentRsp data) {
                    // The creation time is used to look up the avatar and user name sent with the
                    // new comment.
                    Long createTime = data.getCreate_time();
                    // sendOn pushes an addComment event with no callback id, since the comment
                    // page did not ask for it.
                    Java2jsMsg.create().
                            // 添加的评论ID
                                    putParam("comment_id", data.getComment_id()).
                            // 添加的评论ID
                                    putParam("comment_id_str", data.getComment_id()).
                            // 评论添加时间
                                    putParam("create_time", data.getCreate_time()).
                            // 评论的内容
                                    putParam("comment_text", data.getComment_text()).
                            // 用户头像（网络）
                                    putParam("user_avatar", UserInfoHelper.getInstance().getAvatar(createTime)).
                            // 用户名称
                                    putParam("user_name", UserInfoHelper.getInstance().getUserName(createTime)).
                            // 由端上触发的：addComment
                            sendOn("addComment", mDPBridgeComment);

                    // Scrolls to the comment section so the new comment is in view, then raises
                    // the count, for example from 4 to 5, and broadcasts it.
                    mScrollerLayout.scrollToChild(mCommentScrollLayout);
                    // 评论成功回调log
                    mDetailLog.logRtPostComment();
                    // 更新评论数
                    mCommentCount++;
                    refreshCommentCount();
                    DPBus.getInstance().sendEvent(new BECommentUpdate(groupId, mCommentCount));
                }

                @Override
                public void onApiFailure(int code, String msg, @Nullable AddCommentRsp data) {
                    // Toast add fail
                    ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_comment_add_fail));
                }
            });
        }
    }

    /**
     * Uses the short_url of the first data entry and stores it only if it is not empty. On failure
     * or an empty reply mShortArticleUrl stays null, so share sends the full URL and copy_link
     * does nothing.
     */
    private void requestShortArticleUrl() {
        if (mNewsDetailParams.mFeed == null) {
            return;
        }
        String articleUrl = mNewsDetailParams.mFeed.getArticleUrl();
        if (TextUtils.isEmpty(articleUrl)) {
            return;
        }
        ShortenUrlApi.shortenUrl(articleUrl, new IApiCallback<ShortenUrlRsp>() {

            @Override
            public void onApiSuccess(ShortenUrlRsp data) {
                String shortUrl = null;
                if (data != null) {
                    List<ShortenUrlRsp.Data> list = data.getData();
                    if (list != null && !list.isEmpty()) {
                        ShortenUrlRsp.Data d = list.get(0);
                        if (d != null) {
                            shortUrl = d.getShort_url();
                        }
                    }
                }
                if (!TextUtils.isEmpty(shortUrl)) {
                    mShortArticleUrl = shortUrl;
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable ShortenUrlRsp data) {

            }
        });
    }

    /**
     * In XL font style the pen icon and hint text of the write-comment entry are enlarged to match
     * the bar.
     */
    private void fitXlFontForCommentLayout() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            ImageView ivIconPen = (ImageView) mCommentLayout.findViewById(R.id.ttdp_icon_pen);
            ViewGroup.LayoutParams layoutParams = ivIconPen.getLayoutParams();
            // The pen size is changed only when its params are LinearLayout params.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                int penSize = ivIconPen.getContext().getResources()
                        .getDimensionPixelOffset(R.dimen.ttdp_input_icon_pen_size_xl);
                layoutParams.width = penSize;
                layoutParams.height = penSize;
                ivIconPen.setLayoutParams(layoutParams);
            }

            TextView tvInputHint = (TextView) mCommentLayout.findViewById(R.id.ttdp_input_hint);
            Context hintContext = tvInputHint.getContext();
            tvInputHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    hintContext.getResources().getDimension(R.dimen.ttdp_input_hint_text_size_xl));
        }
    }

    /**
     * Appends a font size to the news URL, which is expected to already have a query string, so
     * "a?id=1" becomes "a?id=1&font_size=m". The article error check strips these same suffixes
     * when it compares URLs.
     */
    private void loadDetail(){
        if(mWebNews==null){
            return;
        }
        String detailUrl = mNewsDetailParams.getNewsUrl();
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            // 添加放大参数支持，没带就不放大
            detailUrl += "&font_size=xl";
        } else {
            detailUrl += "&font_size=m";
        }
        mWebNews.loadUrl(detailUrl);
    }

    /**
     * Same font-size suffix for the comment URL; returns early after onDestroyView has set the
     * view to null.
     */
    private void loadCommentUrl(){
        if(mWebComment==null){
            return;
        }
        // 加载文章评论
        String commentUrl = mNewsDetailParams.getCommentUrl();
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            // 添加放大参数支持，没带就不放大
            commentUrl += "&font_size=xl";
        } else {
            commentUrl += "&font_size=m";
        }
        mWebComment.loadUrl(commentUrl);
    }
}
