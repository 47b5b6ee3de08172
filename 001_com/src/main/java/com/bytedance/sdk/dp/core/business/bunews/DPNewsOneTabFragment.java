/*
 * Shows the news feed of one channel as a RecyclerView list with pull-to-refresh, load-more, list
 * and interstitial ads, an optional banner or stick card, dislike handling and exposure and
 * stay-time reporting. The host passes widget params to the constructor. initData then reads the
 * fragment arguments to choose the channel and the scene, and builds the banner items, loggers and
 * ad keys. For tab 0 it also reads the cached feed. initView wires the views, adapter and
 * listeners. processLogic hands the current state to the presenter, shows the cached feed and
 * refreshes if the fragment is already visible. The presenter's results come back through
 * onLoadRefresh, while onFragmentShow and onFragmentHide toggle mIsVisible, which drives lazy
 * loading, stay-time reports and interstitial timers.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.api.req.NewsDislikeApi;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.reporter.NewsReporter;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.DPBanner;
import com.bytedance.sdk.dp.core.business.view.DPLoadingView;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsErrorView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsLoadMoreView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVScrollListener;
import com.bytedance.sdk.dp.core.business.view.rv.decoration.LinearItemDecoration;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FilterWord;
import com.bytedance.sdk.dp.model.NewsStickModel;
import com.bytedance.sdk.dp.model.ev.BECommentUpdate;
import com.bytedance.sdk.dp.model.ev.BEFavor;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.model.ev.BENewsInsertShow;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.SP;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the presenter's view and as the WeakHandler callback. All list changes go through
 * mAdapter, and the adapter observer keeps the empty and error state in step with the item count.
 */
public class DPNewsOneTabFragment extends FragMvpProxy<NewsPresenter> implements NewsContract.View, WeakHandler.IHandler {

    /**
     * Argument keys. When any arguments are present, initData treats the fragment as one page of a
     * tabs host and reads the category and tab index from these keys.
     */
    public static final String KEY_CATEGORY = "key_category";
    public static final String KEY_TABS_INDEX = "key_tabs_index";

    /**
     * Scene values sent to the presenter and to the log. The one-tab scene is used only when the
     * fragment has no arguments.
     */
    public static final int NEWS_SCENE_TABS = 1;
    public static final int NEWS_SCENE_ONE_TAB = 2;
    /**
     * Only this category can get a banner header or a stick card in checkAddView, and only it
     * reports the banner flag and banner group id in the stay report.
     */
    public static final String CHANNEL_RECOMMEND = "__all__";

    public static final String TAG = "DPNewsOneTabFragment";
    /**
     * Delay in milliseconds before hideNewsToast hides the refresh toast again.
     */
    private static final int TOAST_SHOW_DURATION = 1500;
    /**
     * Number of ads requested per load for the list ad key. The interstitial key uses 1.
     */
    private static final int LOAD_AD_COUNT = 2;
    /**
     * Minimum time in milliseconds an item must stay visible before RVExposeReporter reports a
     * client show.
     */
    private static final int CLIENT_SHOW_DURATION_TIME = 1000;
    /**
     * Returned by getPreloadNum, so load-more is triggered this close to the bottom rather than at
     * the very end.
     */
    private static final int PRE_LOAD_NUM = 3;
    /**
     * Key under which the salt for decoding the cached feed is stored, next to the per-category
     * cache strings.
     */
    public static final String KEY_SALT = "key_salt";
    @NonNull
    private DPWidgetNewsParams mWidgetParams;
    private String mChannelCategory;
    /**
     * mIsVisible, mIsLazyLoaded and mIsViewPrepared together gate lazyLoad and the refresh in
     * processLogic. The last two are reset in onDetach.
     */
    private boolean mIsVisible = false;
    private boolean mIsLazyLoaded = false;
    private boolean mIsViewPrepared = false;
    private int mNewsScene = NEWS_SCENE_TABS;
    private int mTabIndex = 0;
    /**
     * Snapshot of the personal-recommendation setting. onFragmentShow compares it with the current
     * value and refreshes when they differ, and onFragmentHide takes a new snapshot.
     */
    private int mOldPersonalRec = SettingData.getInstance().getPersonalRec();
    private RVExposeReporter mExposeReporter = new RVExposeReporter();

    /**
     * Elapsed-realtime value taken on show. -1 means no stay period is being timed, which stops
     * onFragmentHide from reporting twice.
     */
    private long mStartTime = -1;
    /**
     * Sent with the first stay report only and cleared afterwards.
     */
    private boolean mIsFirstShow = true;

    /**
     * Bound to the main looper. Filtered ids are posted here from the worker thread, and the
     * delayed toast hide runs here. onDetach drops every pending callback.
     */
    private final WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private View mRootView;
    private RecyclerView mRecyclerView;
    private DPRefreshLayout mRefreshLayout;
    private DPNewsErrorView mErrorView;
    private DPLoadingView mDPLoadingView;
    private RelativeLayout mNewsToastLayout;
    private Button mNewsToastText;
    private GradientDrawable mToastDrawable;
    private AdKey mAdKey;
    private AdKey mAdKeyInteraction;
    private NewsAdapter2 mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private NewsLog mNewsLog;
    private ActiveLog mActiveLog;
    private DPNewsRefreshView mNewsRefreshView;
    private DPNewsLoadMoreView mNewsLoadMoreView;

    /**
     * Set only by a tabs host. In the tabs scene it decides whether an interstitial may show. When
     * it is null the ad is shown.
     */
    @Nullable
    private INewsTabsListener mNewsTabsListener;
    /**
     * Kept so that an open label dialog is dismissed before another one is built.
     */
    private NewsDislikeLabelDialog mDislikeDialog;

    private NewsAdapter2.NewsItemListener mNewsItemListener = new NewsAdapter2.NewsItemListener() {
        @Override
        public void onItemClose(View view, Object data) {
            // The label dialog is used only for article-type feeds in round-corner style while an
            // activity is present. Every other case goes to the generic dislike popup, or is
            // removed directly.
            final Activity host;
            if (data instanceof Feed
                    && mWidgetParams.mRoundCornerStyle
                    && (host = getMyActivity()) != null
                    && ((Feed) data).isType4News()) {
                if (mDislikeDialog != null) {
                    mDislikeDialog.dismiss();
                }
                mDislikeDialog = NewsDislikeLabelDialog.build(host, ((Feed) data), null);
                mDislikeDialog.setListener(new NewsDislikeLabelDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        // The item is removed only after the dislike API succeeds. On failure the
                        // item stays and a request-fail toast is shown.
                        NewsDislikeApi.newsDislike(mWidgetParams.mChannelCategory, String.valueOf(((Feed) data).getGroupId()), String.valueOf(((Feed) data).getItemId()), filterWord, new IApiCallback<BaseRsp<Object>>() {
                            @Override
                            public void onApiSuccess(BaseRsp<Object> response) {
                                mAdapter.remove(data);
                                ToastUtil.show(host, host.getResources().getString(R.string.ttdp_dislike_toast));
                            }

                            @Override
                            public void onApiFailure(int code, String message, @Nullable BaseRsp<Object> response) {
                                ToastUtil.show(host, host.getResources().getString(R.string.ttdp_request_fail_tip));
                            }
                        });
                    }
                });
                mDislikeDialog.show();
            } else {
                // Without an anchor view no popup can be placed, so the item is removed at once
                // with no toast.
                if (view == null) {
                    mAdapter.remove(data);
                } else {
                    DPDislikeDialogManager.getInstance().showDislikeDialog(getMyActivity(), view, new DPDislikeRelativeLayout.DislikeCallback() {

                        @Override
                        public void call() {
                            mAdapter.remove(data);
                            ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getResources().getString(R.string.ttdp_dislike_toast));
                        }
                    });
                }
            }
        }

        @Override
        public boolean onVisible() {
            // Lets items check whether the fragment is on screen. The value follows onFragmentShow
            // and onFragmentHide.
            return mIsVisible;
        }

        @Override
        public void onVideoCardItemClientShow(Feed feed, long showStartTime, long showEndTime) {
            if (mNewsLog != null) {
                mNewsLog.newsListShow(feed, showStartTime, showEndTime, mWidgetParams == null ? "" : mWidgetParams.mScene, hasBannerData(), mWidgetParams.mBannerFromGroupId);
            }
        }

        @Override
        public Activity getActivity() {
            return getMyActivity();
        }
    };

    /**
     * Registered in processLogic and removed in onDetach. Like and favor events update matching
     * items, comment updates rewrite counts, and interstitial events are shown or ended.
     */
    private final IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            // Events that arrive while the fragment is not attached are dropped, since the
            // handlers below need resources and the activity.
            if (!isAdded()) {
                return;
            }
            if (event instanceof BELike) {
                BELike like = (BELike) event;
                if (mAdapter != null) {
                    mAdapter.notifyLike(like.getGroupId(), like.isLike());
                }
            } else if (event instanceof BEFavor) {
                BEFavor favor = (BEFavor) event;
                if (mAdapter != null) {
                    mAdapter.notifyFavor(favor.getGroupId(), favor.isFavor());
                }
            } else if (event instanceof BENewsInsertShow) {
                BENewsInsertShow insertShow = (BENewsInsertShow) event;
                // Only interstitials whose code equals this fragment's params hash are handled, so
                // an ad loaded for another widget instance is left alone.
                if (insertShow.getAd() != null && mAdKeyInteraction != null
                        && insertShow.getCode() == mAdKeyInteraction.getParamsCode()) {
                    // One-tab mode asks the fragment's own visibility and tabs mode asks the host.
                    // With no host the ad counts as showable.
                    boolean canShow = true;
                    if (mNewsScene == NEWS_SCENE_ONE_TAB) {
                        canShow = isFragVisible();
                    } else if (mNewsTabsListener != null) {
                        canShow = mNewsTabsListener.isTabsVisible();
                    }
                    if (insertShow.getAd() instanceof IDPAd) {
                        if (canShow) {
                            ((IDPAd) insertShow.getAd()).show(getMyActivity());
                        } else {
                            // An ad that cannot be shown runs its end task instead. In both
                            // branches the ad is then cleared from the event.
                            insertShow.execEndTask();
                        }
                        insertShow.setAd(null);
                    }
                }

            } else if (event instanceof BECommentUpdate) {
                updateComment(((BECommentUpdate) event).groupId, ((BECommentUpdate) event).commentCount);
            }
        }
    };

    /**
     * Visits every item view, not just the first match, so each feed with this group id gets the
     * new count. Only NewsItemView rows redraw it at once; other rows get just the data change.
     */
    private void updateComment(long groupId, int commentCount) {
        if (mAdapter == null) {
            return;
        }

        List<ItemView> views = mAdapter.getItemViews();
        for (ItemView view : views) {
            if (view.getData() instanceof Feed) {
                Feed feed = (Feed) view.getData();
                if (feed.getGroupId() == groupId) {
                    feed.setCommentCount(commentCount);
                    if (view instanceof NewsItemView) {
                        ((NewsItemView) view).updateComment(commentCount);
                    }
                }
            }
        }
    }

    /**
     * Holds end_type, set once in the constructor and shared with the logs, the presenter and the
     * ad keys.
     */
    private Map<String, Object> mCommonParams;
    /**
     * Filled by readLocalCache for tab 0 only and shown in processLogic before the first network
     * result arrives.
     */
    private List<Feed> mCacheData = new ArrayList<>();
    /**
     * At most six items, built by initBannerData for the recommend channel. Null or empty means no
     * banner.
     */
    private List<DPBanner.DPBannerItem> mBannerItems;
    /**
     * Created once from a copy of mBannerItems and reused, so each refresh that empties the list
     * puts the same banner model back on top.
     */
    private NewsBannerModel mNewsBannerModel;

    /**
     * Any full change, insert or removal checks again whether the list is empty, so deleting the
     * last item by dislike or filter shows the empty tip.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showNoDataForDelete();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showNoDataForDelete();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            showNoDataForDelete();
        }
    };
    /**
     * When true, the host handles the ad scene type, so show and hide do not call setAdKey.
     */
    private boolean mIsFromTabs = false;

    /**
     * Builds end_type from the params at once, so mCommonParams is ready before initData creates
     * the logs and ad keys.
     */
    public DPNewsOneTabFragment(@NonNull DPWidgetNewsParams newsParams) {
        this.mWidgetParams = newsParams;
        initCommonParams();
    }

    /**
     * Same as the single-argument constructor, but also records whether a tabs host created the
     * fragment.
     */
    public DPNewsOneTabFragment(@NonNull DPWidgetNewsParams newsParams, boolean isFromTabs) {
        this.mWidgetParams = newsParams;
        initCommonParams();
        mIsFromTabs = isFromTabs;
    }

    /**
     * Called by a tabs host. A null listener makes interstitial visibility checks default to
     * showable.
     */
    void setNewsTabsListener(INewsTabsListener listener) {
        this.mNewsTabsListener = listener;
    }

    /**
     * With mIsOutside true the map is {end_type=outside}; otherwise it is {end_type=inside}.
     */
    private void initCommonParams() {
        mCommonParams = new HashMap<>();
        mCommonParams.put("end_type", mWidgetParams.mIsOutside ? "outside" : "inside");
    }

    /**
     * Pushes the current category, scene, log and ad key to the presenter again, so it holds the
     * values set by initData whatever the order in which bindPresenter ran.
     */
    @Override
    protected void processLogic() {
        super.processLogic();
        DPBus.getInstance().addListener(mBusListener);

        if (mPresenter != null) {
            mPresenter.setParams(mWidgetParams, mChannelCategory, mNewsLog, mNewsScene == NEWS_SCENE_ONE_TAB, mCommonParams, mTabIndex);
            mPresenter.setAdKey(mAdKey);
        }
        // 加载本地缓存数据
        if (mTabIndex == 0) {
            // The cached feed replaces any current items. checkAddView runs on the empty adapter,
            // so the banner or stick card is placed at index 0.
            if (mCacheData != null && !mCacheData.isEmpty()) {
                mAdapter.removeAll();
                mAdapter.addAll(checkAddView(mCacheData));
            }
        }

        // Refreshes here only if the page is already visible with a ready view. Otherwise lazyLoad
        // starts the first refresh when the fragment is shown.
        if (mIsVisible && mIsViewPrepared) {
            if (mPresenter != null) {
                mPresenter.loadRefresh(mChannelCategory, mNewsScene);
            }
        }
    }

    /**
     * Changes and returns the list it is given. A header is added only when the adapter is empty
     * and the category is recommend. Example: with an empty adapter and two banner items, [f1, f2]
     * becomes [banner, f1, f2]. Without banner data, a stick view from the host listener is
     * inserted instead, but only if the setting allows it and the view is not null.
     */
    private List checkAddView(List data) {
        if (mAdapter.getItemCount() > 0) {
            return data;
        }
        if (CHANNEL_RECOMMEND.equals(mChannelCategory)) {
            if (hasBannerData()) {
                if (mNewsBannerModel == null) {
                    mNewsBannerModel = new NewsBannerModel(new ArrayList<>(mBannerItems));
                }
                data.add(0, mNewsBannerModel);
            } else {
                // 头条数据没有数据才去判断置顶卡片
                if (SettingData.getInstance().isEnableStickCustom() && mWidgetParams.mListener != null) {
                    View view = mWidgetParams.mListener.onDPStickView(getMyActivity(), mRecyclerView);
                    if (view != null) {
                        NewsStickModel stickModel = new NewsStickModel(view);
                        data.add(0, stickModel);
                    }
                }
            }
            return data;
        } else {
            return data;
        }
    }

    /**
     * True when initBannerData kept at least one item.
     */
    private boolean hasBannerData() {
        return mBannerItems != null && !mBannerItems.isEmpty();
    }

    /**
     * Builds the presenter with whatever fields are set at this moment. processLogic sets them
     * again later.
     */
    @Override
    protected NewsPresenter bindPresenter() {
        NewsPresenter presenter = new NewsPresenter();
        presenter.setParams(mWidgetParams, mChannelCategory, mNewsLog, mNewsScene == NEWS_SCENE_ONE_TAB, mCommonParams, mTabIndex);
        presenter.setAdKey(mAdKey);
        return presenter;
    }

    /**
     * Errors are shown through toasts and mErrorView elsewhere, so this callback does nothing.
     */
    @Override
    public void showError() {
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_news_frag_one_tab;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        if (getArguments() != null) {
            mChannelCategory = getArguments().getString(KEY_CATEGORY);
            mTabIndex = getArguments().getInt(KEY_TABS_INDEX, 0);
            mNewsScene = NEWS_SCENE_TABS;
        } else {
            mChannelCategory = mWidgetParams == null ? CHANNEL_RECOMMEND : mWidgetParams.mChannelCategory;
            mNewsScene = NEWS_SCENE_ONE_TAB;
        }
        initBannerData();
        initLog();
        initAdData();
        if (mTabIndex == 0) {
            readLocalCache();
        }
    }

    /**
     * Only the recommend channel gets banner items, and only BaseNativeData entries are kept.
     * Example: with eight such entries, the loop returns once six are in the list, and the last
     * two are ignored.
     */
    public void initBannerData() {
        if (CHANNEL_RECOMMEND.equals(mChannelCategory)) {
            List<IDPNativeData> nativeDataList = mWidgetParams.mBannerDatas;
            if (nativeDataList != null && nativeDataList.size() > 0) {
                mBannerItems = new ArrayList<>();
                for (IDPNativeData data : nativeDataList) {
                    if (mBannerItems.size() >= 6) {
                        return;
                    }
                    if (data instanceof BaseNativeData) {
                        mBannerItems.add(new NewsBannerItem((BaseNativeData) data));
                    }
                }
            }
        }
    }

    /**
     * Decodes the string stored for this category with the stored salt, then parses each JSON
     * object into a Feed and appends it to mCacheData.
     */
    private void readLocalCache() {
        String newsCache = SP.newsCache().getString(mChannelCategory);
        String salt = SP.newsCache().getString(KEY_SALT);
        newsCache = Encrypt.decode(newsCache, salt);
        JSONArray newsArr = JSON.buildArr(newsCache);
        if (newsArr == null || newsArr.length() <= 0) {
            LG.d(TAG, "parse json is null");
        }
        try {
            // Entries that are not JSON objects are skipped. Any exception ends the loop, and
            // feeds parsed before it stay in the cache list.
            for (int i = 0; i < newsArr.length(); i++) {
                JSONObject json = newsArr.optJSONObject(i);
                if (json != null) {
                    Feed feed = FeedApi.parseFeed(json);
                    mCacheData.add(feed);
                }
            }
        } catch (Exception e) {
            LG.d(TAG, "params news cache data error: ", e);
        }
    }

    /**
     * Builds the list ad key, registers a normal loader and a mix loader for it, and only in
     * non-mix categories asks for an ad at once when the page is visible. Then it sets up the
     * interstitial key.
     */
    private void initAdData() {
        String adCodeId = mWidgetParams == null ? "" : mWidgetParams.mNewsListAdCodeId;
        int paramsCode = mWidgetParams == null ? 0 : mWidgetParams.hashCode();
        int padding = mWidgetParams == null ? 0 : mWidgetParams.mPadding;
        int width;
        // The width is in dp. The round-corner branch converts the screen width first and then
        // subtracts 24 plus twice the padding as dp. The other branch subtracts twice the padding
        // from the pixel width before converting.
        if (mWidgetParams.mRoundCornerStyle) {
            width = UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())) - 24 - (padding * 2);
        } else {
            width = UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) - padding * 2);
        }
        mAdKey = AdKey.obtain(mWidgetParams == null ? "" : mWidgetParams.mScene)
                .codeId(adCodeId)
                .commonParams(mCommonParams)
                .paramsCode(paramsCode)
                .category(mChannelCategory)
                .width(width)
                .height(0)
                .setAdSceneType((!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null), DpHelper.getInstance().getIsFromLuckycat())
                .loadCount(LOAD_AD_COUNT);
        // The ad requested here through hasAd happens only when the page is already visible.
        // Otherwise lazyLoad makes the same request on first show.
        AdManager.inst().buildAdLoader(2, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
        if (mIsVisible && !DPToolUtil.isNewsMixAdLogic(mChannelCategory)) {
            AdManager.inst().hasAd(mAdKey, 0);
        }
        AdManager.inst().buildMixAdLoader(2, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
        // 插屏广告
        initAdInteraction();
    }

    /**
     * The interstitial key exists only when an interstitial code id is set. It loads one ad, and
     * its timer task is checked with InsertTimerManager. Without it, BENewsInsertShow events are
     * ignored.
     */
    private void initAdInteraction() {
        if (mWidgetParams != null && !TextUtils.isEmpty(mWidgetParams.mNewsInterstitialAdCodeId)) {
            mAdKeyInteraction = AdKey.obtain(mWidgetParams.mScene)
                    .codeId(mWidgetParams.mNewsInterstitialAdCodeId)
                    .commonParams(mCommonParams)
                    .paramsCode(mWidgetParams.hashCode())
                    .category(mChannelCategory)
                    .setAdSceneType((!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null), DpHelper.getInstance().getIsFromLuckycat())
                    .loadCount(1);
            AdManager.inst().buildAdLoader(7, mAdKeyInteraction, mWidgetParams.mAdListener);

            if (mIsVisible && !DPToolUtil.isNewsMixAdLogic(mChannelCategory)) {
                AdManager.inst().hasAd(mAdKeyInteraction, 0);
            }
            InsertTimerManager.getInstance().checkTask(mAdKeyInteraction);
        } else {
            LG.d(TAG, "mNewsInterstitialAdCodeId is null");
        }
    }

    /**
     * Recomputes the ad scene type on both keys from the current luck callback and the helper
     * flag, since either may have changed since the keys were built.
     */
    @Override
    public void setAdKey() {
        if (null != mAdKey && null != mWidgetParams) {
            mAdKey.setAdSceneType((!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null), DpHelper.getInstance().getIsFromLuckycat());
        }
        if (null != mAdKeyInteraction && null != mWidgetParams) {
            mAdKeyInteraction.setAdSceneType((!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null), DpHelper.getInstance().getIsFromLuckycat());
        }
    }

    /**
     * Chooses the active-log scene: banner for the recommend channel with banner data, otherwise
     * information_flow for tabs or information_flow_single for one-tab. mActiveLog is built only
     * once. Any failure is logged and leaves the loggers as they were.
     */
    private void initLog() {
        try {
            mNewsLog = new NewsLog(mChannelCategory, mCommonParams);
            if (mActiveLog == null) {
                String scene = "information_flow";
                if (hasBannerData() && isRecommendChannel(mChannelCategory)) {
                    scene = "banner";
                } else {
                    if (mNewsScene == NEWS_SCENE_TABS) {
                        scene = "information_flow";
                    } else if (mNewsScene == NEWS_SCENE_ONE_TAB) {
                        scene = "information_flow_single";
                    }
                }
                mActiveLog = new ActiveLog(mContentView, mChannelCategory, scene, mCommonParams);
            }
        } catch (Throwable e) {
            LG.d(TAG, "news log error: category");
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initView(View view) {
        // The luck view is added only in one-tab mode and only when the params do not disable it.
        if (!mWidgetParams.mDisableLuckView && mNewsScene == NEWS_SCENE_ONE_TAB) {
            addOtherView(LuckInfo.createLuckView(getContext(), DPLuck.SCENE_NEWS_FEED_ONE_TAB));
        }
        mRootView = findById(R.id.ttdp_root_view);
        mRecyclerView = (RecyclerView) findById(R.id.ttdp_news_rv);
        mRefreshLayout = (DPRefreshLayout) findById(R.id.ttdp_news_refresh_layout);
        if (mWidgetParams.mInterceptEvent) {
            mRefreshLayout.setNeedRequestDisallowIntercept(true);
        }
        mErrorView = (DPNewsErrorView) findById(R.id.ttdp_news_error_view);
        mDPLoadingView = (DPLoadingView) findById(R.id.ttdp_news_loading_view);
        mNewsToastLayout = (RelativeLayout) findById(R.id.ttdp_news_error_toast_layout);
        mNewsToastText = (Button) findById(R.id.ttdp_news_error_toast_text);
        // Uses the larger toast text size when the global list font style is FONT_XL. The same
        // size is applied to the loading view.
        float textSize;
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            textSize = mNewsToastText.getContext().getResources().getDimension(R.dimen.ttdp_news_toast_text_size_xl);
        } else {
            textSize = mNewsToastText.getContext().getResources().getDimension(R.dimen.ttdp_news_toast_text_size);
        }
        mNewsToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mDPLoadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (mWidgetParams.mRoundCornerStyle) {
            mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.ttdp_meiyou_bg_color));
            mRootView.setBackgroundColor(getResources().getColor(R.color.ttdp_meiyou_bg_color));
        }
        Drawable drawable = mNewsToastText.getBackground();
        if (drawable instanceof GradientDrawable) {
            mToastDrawable = (GradientDrawable) drawable;
        }
        // Pull-to-refresh is wired only when refresh animation is enabled. Without it there is no
        // pull listener, and showToast keeps the toast hidden.
        if (mWidgetParams != null && mWidgetParams.mShowRefreshAnim) {
            mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPresenter.loadRefresh(mChannelCategory, mNewsScene);
                }
            });
            mNewsRefreshView = new DPNewsRefreshView(getContext());
            mRefreshLayout.setRefreshView(mNewsRefreshView);
        }
        if (mWidgetParams.mRoundCornerStyle) {
            mNewsToastLayout.setBackgroundColor(getResources().getColor(R.color.ttdp_meiyou_bg_color));
            ViewGroup.LayoutParams refreshLayoutParams = mRefreshLayout.getLayoutParams();
            // Assumes the refresh layout sits in a LinearLayout, because its params are cast to
            // LinearLayout.LayoutParams to set a 10 dp top margin.
            if (null != refreshLayoutParams) {
                ((LinearLayout.LayoutParams) refreshLayoutParams).topMargin = UIUtil.dp2px(10);
            }
            if (null != mNewsRefreshView) {
                mNewsRefreshView.setBgColor(R.color.ttdp_meiyou_bg_color);
            }
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.ttdp_meiyou_bg_color));
        } else {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        }

        // Inflated without attaching, so the refresh layout can hold it as its load view. Its text
        // grows only for the FONT_XL style.
        mNewsLoadMoreView = (DPNewsLoadMoreView) LayoutInflater.from(getContext()).inflate(R.layout.ttdp_news_loadmore_view, mRefreshLayout, false);
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            TextView loadMoreText = (TextView) mNewsLoadMoreView.findViewById(R.id.ttdp_load_more_text);
            loadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadMoreText.getContext().getResources().getDimension(R.dimen.ttdp_refresh_load_more_text_size_xl));
        }
        mRefreshLayout.setLoadView(mNewsLoadMoreView);
        mRefreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mPresenter.loadMore(mChannelCategory, mNewsScene);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mAdapter = new NewsAdapter2(getContext(), mNewsItemListener, mAdKey, mWidgetParams, mChannelCategory);
        // Item durations are flushed before rows are inserted or removed, so exposure time is
        // recorded against the rows as they were before their positions shift.
        mAdapter.setDataChangedCallBack(new BaseAdapter.DataChangedCallback() {
            @Override
            public void onItemRangePreInserted(int index, int count) {
                flushItemDuration();
            }

            @Override
            public void onItemRangePreRemoved(int index, int count) {
                flushItemDuration();
            }

            @Override
            public void onPreChanged() {
            }
        });
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        LinearItemDecoration itemDecoration;
        // Plain style draws 1 px dividers inset by 16 dp on each side. Round-corner style uses an
        // 8 dp gap and skips the first and last dividers.
        if (!mWidgetParams.mRoundCornerStyle) {
            itemDecoration = new LinearItemDecoration(1);
            itemDecoration.setMarginLeft(UIUtil.dp2px(16));
            itemDecoration.setMarginRight(UIUtil.dp2px(16));
            itemDecoration.setColor(getResources().getColor(R.color.ttdp_news_item_divider_color));
        } else {
            itemDecoration = new LinearItemDecoration(1, UIUtil.dp2px(8), 0);
            itemDecoration.setStartDraw(false);
            itemDecoration.setEndDraw(false);
        }
        mRecyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.setAdapter(mAdapter);
        // Exposures shorter than CLIENT_SHOW_DURATION_TIME are not reported as client shows.
        mExposeReporter.setShowTime(CLIENT_SHOW_DURATION_TIME);
        mExposeReporter.init(mRecyclerView, new RVExposeReporter.IClientShowListener() {
            @Override
            public void onSendClientShow(@Nullable Feed feed, long showStartTime, long showEndTime) {
                // Null items, such as header models, and video cards are skipped here. Video cards
                // report through the item listener's onVideoCardItemClientShow.
                if (null == feed || feed.isType4VideoCard()) {
                    return;
                }
                if (mNewsLog != null) {
                    mNewsLog.newsListShow(feed, showStartTime, showEndTime, mWidgetParams == null ? "" : mWidgetParams.mScene, hasBannerData(), mWidgetParams.mBannerFromGroupId);
                }
            }

            @Override
            public void onItemInVisible(@Nullable Object object, int pos) {
                // For a video card that leaves the screen, its view at that position is told to
                // send its client show. On becoming visible again, its timer is reset.
                if (object instanceof Feed
                        && ((Feed) object).isType4VideoCard()) {
                    ItemView itemView = mAdapter.getItemViews().get(pos);
                    if (itemView instanceof NewsItemVideoCardView) {
                        ((NewsItemVideoCardView) itemView).sendClientShow();
                    }
                }
            }

            @Override
            public void onItemVisible(@Nullable Object object, int pos) {
                if (object instanceof Feed
                        && ((Feed) object).isType4VideoCard()) {
                    ItemView itemView = mAdapter.getItemViews().get(pos);
                    if (itemView instanceof NewsItemVideoCardView) {
                        ((NewsItemVideoCardView) itemView).resetClientShow();
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new DPRVScrollListener() {
            @Override
            protected void onScrollTop() {
                super.onScrollTop();
                if (mWidgetParams == null || mWidgetParams.mListener == null) {
                    return;
                }
                mWidgetParams.mListener.onDPNewsScrollTop(null);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step forwards the scroll state, category and deltas to the host
                // listener. State changes forward only the state and category.
                if (mWidgetParams.mListener != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("scroll_state", recyclerView.getScrollState());
                    params.put("category_name", mChannelCategory);
                    params.put("dx", dx);
                    params.put("dy", dy);
                    mWidgetParams.mListener.onDPNewsOtherE(params);
                }
            }

            @Override
            protected void onScrollStopped() {
                super.onScrollStopped();
                if (mActiveLog != null) {
                    mActiveLog.active(mWidgetParams.mScene);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mWidgetParams.mListener != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("scroll_state", newState);
                    params.put("category_name", mChannelCategory);
                    mWidgetParams.mListener.onDPNewsOtherE(params);
                }
            }

            // Starts load-more when the bottom is reached or within PRE_LOAD_NUM items of it, as
            // set by getPreloadNum.
            @Override
            protected void onBottomScrolled() {
                super.onBottomScrolled();
                mPresenter.loadMore(mChannelCategory, mNewsScene);
            }

            @Override
            protected int getPreloadNum() {
                return PRE_LOAD_NUM;
            }
        });
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, Object data, CommonViewHolder holder, int position) {
                LG.d(TAG, "onItemClick position = " + position);
            }

            @Override
            public boolean onItemLongClick(View itemView, Object data, CommonViewHolder holder, int position) {
                LG.d(TAG, "onItemLongClick position = " + position);
                return false;
            }
        });
        // From here on, every adapter change re-checks the empty state through
        // showNoDataForDelete. onDetach unregisters it.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline retries do not call the presenter. They show the error toast and
                // schedule its hide instead.
                if (NetworkUtils.isActive(getContext())) {
                    if (mPresenter != null) {
                        mPresenter.loadRefresh(mChannelCategory, mNewsScene);
                        mErrorView.setVisibility(View.GONE);
                    }
                } else {
                    showErrorToast();
                    hideNewsToast();
                }
            }
        });
        // Set last, so lazyLoad and processLogic only touch views once they all exist.
        mIsViewPrepared = true;

        if (!mWidgetParams.mDisableLuckView && mNewsScene == NEWS_SCENE_ONE_TAB && LuckInfo.sNewsListener != null) {
            LuckInfo.sNewsListener.onNotifyToast();
        }
    }

    /**
     * Used before adapter inserts and removals, and on hide, so the reporter records time for the
     * rows currently shown.
     */
    private void flushItemDuration() {
        mExposeReporter.flushItemDuration();
    }

    @Override
    public void onLoadRefresh(boolean isSuccess, List list) {
        if (isSuccess) {
            if (mWidgetParams != null && mWidgetParams.mListener != null) {
                try {
                    mWidgetParams.mListener.onDPRefreshFinish();
                    LG.d(TAG, "onDPRefreshFinish");
                } catch (Throwable e) {
                    LG.e(TAG, "error occurred: IDPNewsListener.onDPRefreshFinish()", e);
                }
            }
            if (list == null) {
                if (!NetworkUtils.isActive(getContext())) {
                    showErrorToast();
                } else {
                    showNoUpdateToast();
                }
            } else {
                if (list.isEmpty()) {
                    showNoUpdateToast();
                } else {
                    showUpdateToast(list);
                }
            }
        } else {
            if (!NetworkUtils.isActive(getContext())) {
                showErrorToast();
            }
        }
        hideRefreshView();
        hideNewsToast();
        hideLoadingView();
        // A null or empty result leaves the current list as it is.
        if (list == null || list.isEmpty()) {
            return;
        }
        filterForOutside(list);
        // 结果成功，才会清空原有数据，换成新数据
        if (isSuccess) {
            if (mAdapter.getItemCount() > 0) {
                mAdapter.removeAll();
            }
        }
        mAdapter.addAll(checkAddView(list));
    }

    /**
     * 外部过滤新闻项的逻辑
     *
     * @param list
     */
    private void filterForOutside(List list) {
        if (mWidgetParams.mListener == null) {
            return;
        }

        if (!SettingData.getInstance().getEnableNewsFilterForOutside()) {
            return;
        }

        final List<Map<String, Object>> filterList = new ArrayList<>();
        for (Object data : list) {
            if (data instanceof Feed && !((Feed) data).isType4Ad()) {
                Feed feed = (Feed) data;
                Map<String, Object> map = new HashMap<>();
                map.put("group_id", feed.getGroupId());
                map.put("source", feed.getSource());
                map.put("title", feed.getTitle());
                map.put("category_name", mChannelCategory);

                filterList.add(map);
            }
        }
        // 开线程来过滤，不会阻塞主线程渲染UI
        TTExecutor.get().executeDefaultTask(new TTRunnable() {
            @Override
            public void run() {
                final List<Long> deletedGroupIds = mWidgetParams.mListener.onDPNewsFilter(filterList);
                if (deletedGroupIds == null || deletedGroupIds.isEmpty()) {
                    return;
                }
                // 再切回主线程中处理过滤的新闻
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        filterInternal(deletedGroupIds);
                    }
                });
            }
        });
    }

    // 真正给列表中，过滤删除新闻项
    private void filterInternal(@NonNull List<Long> groupIds) {
        // For each returned group id, at most the first matching feed is removed and logged,
        // because the inner loop stops at the first match. Ids with no matching feed are ignored.
        List data = mAdapter.getDatas();
        for (long groupId : groupIds) {
            for (Object d : data) {
                if (d instanceof Feed
                        && ((Feed) d).getGroupId() == groupId) {
                    mAdapter.remove(d);
                    mNewsLog.filterNews(((Feed) d).getGroupId(), mWidgetParams.mScene);
                    break;
                }
            }
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        mExposeReporter.reset();
        mStartTime = SystemClock.elapsedRealtime();
        mIsVisible = true;
        lazyLoad();
        if (mActiveLog != null) {
            mActiveLog.startCheckingShow(mWidgetParams.mScene);
        }
        // Example: the value was 1 at hide and is now 0, so the list is refreshed and the snapshot
        // becomes 0.
        if (mOldPersonalRec != SettingData.getInstance().getPersonalRec()) {
            if (mPresenter != null) {
                mPresenter.loadRefresh(mChannelCategory, mNewsScene);
            }
            mOldPersonalRec = SettingData.getInstance().getPersonalRec();
        }
        if (!mIsFromTabs) {
            setAdKey();
        }

        if (mNewsScene == NEWS_SCENE_ONE_TAB && mWidgetParams != null) {
            InsertTimerManager.getInstance().changeStatus4Tab(mWidgetParams.hashCode(), true);
        }
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        flushItemDuration();
        mIsVisible = false;
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
        mOldPersonalRec = SettingData.getInstance().getPersonalRec();
        // Example: shown at 10000 ms and hidden at 25000 ms of elapsed realtime gives a 15000 ms
        // report. mStartTime then goes back to -1, and the first-show flag is cleared.
        if (mChannelCategory != null && mStartTime > 0) {
            long duration = SystemClock.elapsedRealtime() - mStartTime;
            NewsReporter.reportStayCategory(mChannelCategory, mWidgetParams.mScene, duration, mCommonParams, mIsFirstShow, isRecommendChannel(mChannelCategory) && hasBannerData(), isRecommendChannel(mChannelCategory) ? mWidgetParams.mBannerFromGroupId : 0);
            mStartTime = -1;
            mIsFirstShow = false;
        }

        if (!mIsFromTabs) {
            DpHelper.getInstance().setIsFromLuckycat(false);
            setAdKey();
        }

        if (mNewsScene == NEWS_SCENE_ONE_TAB && mWidgetParams != null) {
            InsertTimerManager.getInstance().changeStatus4Tab(mWidgetParams.hashCode(), false);
        }
    }

    /**
     * Runs the first refresh at most once per attach, and only with a presenter and while visible.
     * Offline with a ready view, it shows the error view if the list is empty and leaves
     * mIsLazyLoaded false, so the next show tries again.
     */
    private void lazyLoad() {
        if (mPresenter != null && !mIsLazyLoaded && mIsVisible) {
            if (!DPToolUtil.isNewsMixAdLogic(mChannelCategory)) {
                AdManager.inst().hasAd(mAdKey, 0);
            }
            if (!NetworkUtils.isActive(getContext()) && mIsViewPrepared) {
                if (mAdapter.getItemCount() == 0) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
                hideLoadingView();
                return;
            }
            mErrorView.setVisibility(View.GONE);
            mPresenter.loadRefresh(mChannelCategory, mNewsScene);
            mIsLazyLoaded = true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DPBus.getInstance().removeListener(mBusListener);
        mIsLazyLoaded = false;
        mIsViewPrepared = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }

        if (mNewsScene == NEWS_SCENE_ONE_TAB) {
            releaseAdInteraction();
        }
    }

    /**
     * 销毁插屏定时器
     */
    public void releaseAdInteraction() {
        InsertTimerManager.getInstance().removeTask(mAdKeyInteraction);
    }

    /**
     * Uses the fixed error-toast size unless the font style is FONT_XL, which switches to
     * wrap-content. Text and background colours are parsed from color strings in the settings.
     */
    private void showErrorToast() {
        mNewsToastText.setText(getResources().getString(R.string.ttdp_news_error_toast_text));
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.ttdp_news_error_toast_width), (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)));
        }
        mNewsToastText.setTextColor(Color.parseColor(SettingData.getInstance().getConnectFailNoticeColor()));
        if (mToastDrawable != null) {
            mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getConnectFailBackColor()));
        }
        showToast(true);
    }

    /**
     * The text is the update template filled with the result size. The recommendation wording is
     * used when personal recommendation is 1.
     */
    private void showUpdateToast(List list) {
        if (list == null) {
            showErrorToast();
            return;
        }
        if (list.isEmpty()) {
            showNoUpdateToast();
        }
        mNewsToastText.setText(String.format(getResources().getString(SettingData.getInstance().getPersonalRec() == 1 ?
                R.string.ttdp_news_update_toast_text_for_recommendation : R.string.ttdp_news_update_toast_text), list.size()));
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.ttdp_news_update_toast_width), (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)));
        }
        mNewsToastText.setTextColor(Color.parseColor(SettingData.getInstance().getFreshNoticeColor()));
        if (mToastDrawable != null) {
            mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getFreshBackColor()));
        }
        showToast(true);
    }

    /**
     * Shares the refresh notice colours with the update toast and differs only in text and width.
     */
    private void showNoUpdateToast() {
        mNewsToastText.setText(getResources().getString(R.string.ttdp_news_no_update_toast_text));
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.ttdp_news_no_update_toast_width), (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)));
        }
        mNewsToastText.setTextColor(Color.parseColor(SettingData.getInstance().getFreshNoticeColor()));
        if (mToastDrawable != null) {
            mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getFreshBackColor()));
        }
        showToast(true);
    }

    /**
     * Skipped when the adapter or activity is missing or finishing. An empty list while online
     * sets the no-data tip with show(true). Every other case sets the no-network tip with
     * show(false).
     */
    private void showNoDataForDelete() {
        if (mAdapter == null || getMyActivity() == null || getMyActivity().isFinishing()) {
            return;
        }
        if (mAdapter.getItemCount() == 0 && NetworkUtils.isActive(getContext())) {
            mErrorView.setTipText(getResources().getString(R.string.ttdp_news_no_data));
            mErrorView.show(true);
        } else {
            mErrorView.setTipText(getResources().getString(R.string.ttdp_news_no_network_tip));
            mErrorView.show(false);
        }
    }

    /**
     * Each call posts its own delayed hide, so the toast is gone TOAST_SHOW_DURATION ms after the
     * latest refresh result or offline retry.
     */
    private void hideNewsToast() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(false);
            }
        }, TOAST_SHOW_DURATION);
    }

    private void hideRefreshView() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }

    private void hideLoadingView() {
        mDPLoadingView.setVisibility(View.GONE);
    }

    /**
     * While refresh animation is disabled, the toast layout is forced hidden whatever is
     * requested.
     */
    private void showToast(boolean isShow) {
        if (mWidgetParams != null && !mWidgetParams.mShowRefreshAnim) {
            mNewsToastLayout.setVisibility(View.GONE);
        } else {
            mNewsToastLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * No messages are sent to this handler. It is used only for posted runnables.
     */
    @Override
    public void handleMsg(Message msg) {
    }

    @Override
    public void refresh() {
        if (getMyActivity() == null || getMyActivity().isFinishing()) {
            return;
        }
        mPresenter.loadRefresh(mChannelCategory, mNewsScene);
    }

    @Override
    public void scrollToTop() {
        if (mLinearLayoutManager != null) {
            mLinearLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mWidgetParams != null) {
            AdManager.inst().clear(mWidgetParams.hashCode());
        }
    }

    /**
     * Null-safe, because the constant is the receiver, so a null category gives false.
     */
    public static boolean isRecommendChannel(String channelCategory) {
        return CHANNEL_RECOMMEND.equals(channelCategory);
    }
}
