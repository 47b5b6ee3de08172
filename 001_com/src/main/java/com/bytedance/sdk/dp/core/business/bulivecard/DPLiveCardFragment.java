/*
 * Hosts a vertically scrolling feed of live-stream cards and ad cards, with pull-to-refresh,
 * load-more and exposure reporting. A LiveCardPresenter, built in bindPresenter from the widget
 * params, log helper and ad key, returns pages through onLoadRefresh. That method either replaces
 * the adapter content, with a follow header first, or appends to it. The first load waits until
 * the view is prepared in initView and the fragment is shown, both checked in lazyLoad. Item
 * visibility callbacks drive three position-keyed maps that time each card on screen and report it
 * through LiveCardLog once it has been visible for more than a second.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.bulivecard.model.LiveCardAdItemModel;
import com.bytedance.sdk.dp.core.business.bulivecard.model.LiveCardFollowModel;
import com.bytedance.sdk.dp.core.business.bulivecard.model.LiveCardItemModel;
import com.bytedance.sdk.dp.core.business.view.DPLoadingView;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsErrorView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsLoadMoreView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVExposeUtil;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVScrollListener;
import com.bytedance.sdk.dp.core.business.view.rv.decoration.LinearItemDecoration;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.LRUCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEAdSdkInit;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the MVP view for LiveCardPresenter and as the callback target of a main-looper
 * WeakHandler. The params given to setWidgetParams are read by bindPresenter, initAdData and
 * initView, so they only take effect if set before those run.
 */
public class DPLiveCardFragment extends FragMvpProxy<LiveCardPresenter> implements LiveCardContract.View, WeakHandler.IHandler {

    private static final String TAG = "DPLiveCardFragment";

    private BaseAdapter mAdapter;
    private DPNewsLoadMoreView mLiveCardLoadMoreView;
    private DPNewsRefreshView mLiveCardRefreshView;
    private LiveCardRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    private DPRefreshLayout mRefreshLayout;
    private DPNewsErrorView mErrorView;
    private DPLoadingView mDPLoadingView;
    private RelativeLayout mErrorToastLayout;
    private Button mErrorToastText;
    private GradientDrawable mToastDrawable;

    private DPWidgetLiveCardParams mWidgetParams;

    private static final int TOAST_SHOW_DURATION = 1500;
    private static final int CLIENT_SHOW_DURATION_TIME = 1000; // 上报的展示时间需要大于1s

    private boolean mIsVisible = false; // 页面是否可能可见
    private boolean mIsLazyLoaded = false; // 页面内容是否已经请求过
    private boolean mIsViewPrepared = false; // view create 完毕没有

    private ActiveLog mActiveLog;
    private AdKey mAdKey;

    private LiveCardLog mLiveCardLog;
    /**
     * A value of 0 means the timer is idle: sendItemClientShow writes 0 after a report, and
     * resetDuration then starts a new timer.
     */
    private Map<Integer, Long> mDurationMap = new HashMap<>(); // position -> startPlayTime/closeTime, 用于上报曝光时间
    /**
     * Keeps the longest reported duration per position; it is cleared together with the other maps
     * in onFragmentHide.
     */
    private Map<Integer, Long> mMaxDurationMap = new HashMap<>(); // 上报的最大曝光时间
    private Map<Integer, Long> mGroupIdMap = new HashMap<>(); // position -> groupId

    /**
     * Created with a capacity of 30 and shared by every LiveCardAdItemModel the adapter factory
     * creates, so ad items look up their loaded IDPAd here.
     */
    private LRUCache<LiveCardAdItemModel, IDPAd> mAdCache = new LRUCache<>(30);

    /**
     * Bound to the main looper. handleMsg does nothing, so the handler is only used to post
     * delayed Runnables such as the toast hide.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    private static final int LOAD_AD_COUNT = 2; // 广告加载数量
    private static final int PRE_LOAD_NUM = 3; // 上下滑预加载的数量

    /**
     * Registered in initData and removed in onDetach. When the ad SDK reports its initialisation,
     * the presenter is asked to load again, but only if it already exists.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEAdSdkInit && mPresenter != null) {
                mPresenter.loadAfterInit();
            }
        }
    };

    /**
     * Passes along whatever mWidgetParams, mLiveCardLog and mAdKey hold at the moment it is
     * called; any of them still unset reaches the presenter as null.
     */
    @Override
    protected LiveCardPresenter bindPresenter() {
        LiveCardPresenter presenter = new LiveCardPresenter();
        presenter.setParams(mWidgetParams, mLiveCardLog);
        presenter.setAdKey(mAdKey);
        return presenter;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_live_card;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        DPBus.getInstance().addListener(mBusListener);
        initLog();
        // With arguments present and the page not yet flagged visible, ad setup is skipped and
        // mAdKey stays null. Without arguments, ad setup always runs.
        if (!mIsVisible && getArguments() != null) {
            return;
        }
        initAdData();
    }

    /**
     * Creates a fresh LiveCardLog on every call but keeps an existing ActiveLog. Any failure is
     * only logged, which can leave either field null.
     */
    private void initLog() {
        try {
            mLiveCardLog = new LiveCardLog();
            if (mActiveLog == null) {
                mActiveLog = new ActiveLog(mContentView, "saas_live_square_sati", " live_ad_feed_card", null);
            }
        } catch (Throwable e) {
            LG.d(TAG, "news log error: category");
        }

    }

    /**
     * Builds the AdKey used by ad items and the presenter. Width is the screen width minus the
     * padding on both sides, converted to dp; for example, 1080 px with padding 20 gives 1040
     * before px2dp. Height 0 is passed as given, and paramsCode is the params hash that destroy
     * later uses to clear AdManager.
     */
    private void initAdData() {
        String codeId = mWidgetParams == null ? "" : mWidgetParams.mLiveCardCodeId;
        int paramsCode = mWidgetParams == null ? 0 : mWidgetParams.hashCode();
        int paddingHorizontal = mWidgetParams == null ? 0 : mWidgetParams.mPadding;
        mAdKey = AdKey.obtain(mWidgetParams == null ? "" : mWidgetParams.mScene).codeId(codeId).commonParams(null)
                .paramsCode(paramsCode).category("saas_live_square_sati")
                .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) - paddingHorizontal * 2)).height(0)
                .loadCount(LOAD_AD_COUNT);
        // Creates a loader that requests LOAD_AD_COUNT (2) ads per load for this key, forwarding
        // events to the host's ad listener when one is set.
        AdManager.inst().buildMixAdLoader(LOAD_AD_COUNT, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
    }

    @Override
    protected void initView(View view) {
        mErrorToastLayout = findById(R.id.ttdp_live_error_toast_layout);
        mErrorToastText = findById(R.id.ttdp_live_error_toast_text);
        mRefreshLayout = findById(R.id.ttdp_live_card_refresh_layout);
        mRecyclerView = findById(R.id.ttdp_live_card_rv);
        mErrorView = findById(R.id.ttdp_live_error_view);
        mDPLoadingView = findById(R.id.ttdp_live_loading_view);
        // The toast methods recolour this background, so the layout must give the toast text a
        // GradientDrawable background or this cast throws.
        mToastDrawable = (GradientDrawable) mErrorToastText.getBackground();
        // Pull-to-refresh is only wired when the host asks for the refresh animation. Otherwise
        // the refresh layout has no refresh listener and new data arrives only through refresh()
        // or a retry.
        if (mWidgetParams != null && mWidgetParams.mShowRefreshAnim) {
            mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPresenter.loadRefresh();
                }
            });
            mLiveCardRefreshView = new DPNewsRefreshView(getContext());
            mRefreshLayout.setRefreshView(mLiveCardRefreshView);
        }
        // The load-more footer is always installed, and both its load listener and the
        // bottom-scroll listener below call loadMore.
        mLiveCardLoadMoreView = (DPNewsLoadMoreView) LayoutInflater.from(getContext())
                .inflate(R.layout.ttdp_news_loadmore_view, mRefreshLayout, false);
        mRefreshLayout.setLoadView(mLiveCardLoadMoreView);
        mRefreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mPresenter.loadMore();
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        LinearItemDecoration linearItemDecoration = new LinearItemDecoration(LinearLayoutManager.VERTICAL);
        linearItemDecoration.setSpacing(UIUtil.dp2px(3f));
        linearItemDecoration.setColor(getResources().getColor(R.color.ttdp_white_color));
        mRecyclerView.addItemDecoration(linearItemDecoration);
        // Maps adapter models to item views: live Feeds to LiveCardItemModel, and ad Feeds to
        // LiveCardAdItemModel, which shares the ad key, the ad cache and the close listener. The
        // LiveCardFollow header maps to LiveCardFollowModel; any other model yields null.
        mAdapter = new BaseAdapter(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView create(@Nullable Object model) {
                if (model instanceof Feed) {
                    if (((Feed) model).isType4Live()) {
                        return new LiveCardItemModel((Feed) model, mRecyclerView);
                    } else if (((Feed) model).isType4Ad()) {
                        return new LiveCardAdItemModel((Feed) model, mWidgetParams, mAdKey, mAdCache, mLiveItemListener);
                    }
                } else if (model instanceof LiveCardFollow) {
                    return new LiveCardFollowModel((LiveCardFollow) model);
                }
                return null;
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Keeps up to 10 off-screen item views attached to the RecyclerView's cache instead of
        // rebinding them.
        mRecyclerView.setItemViewCacheSize(10);

        DPRVExposeUtil rvExposeUtil = new DPRVExposeUtil();
        // An item entering view starts its exposure timer; an item leaving view tries to report
        // the elapsed time.
        rvExposeUtil.setRecyclerItemExposeListener(mRecyclerView, new DPRVExposeUtil.OnItemExposeListener() {
            @Override
            public void onItemViewVisible(boolean isVisible, int position) {
                if (isVisible) {
                    resetDuration(position);
                } else {
                    sendItemClientShow(position);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new DPRVScrollListener() {
            @Override
            protected void onBottomScrolled() {
                super.onBottomScrolled();
                mPresenter.loadMore();
            }

            @Override
            protected void onScrollTop() {
                super.onScrollTop();
                if (mWidgetParams != null && mWidgetParams.mListener != null) {
                    mWidgetParams.mListener.onDPLiveCardScrollTop(null);
                }
            }

            @Override
            protected int getPreloadNum() {
                return PRE_LOAD_NUM;
            }

            @Override
            protected void onScrollStopped() {
                super.onScrollStopped();
                if (mActiveLog != null) {
                    mActiveLog.active(mWidgetParams.mScene);
                }
            }
        });
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network is up, the error view is hidden and a refresh starts. When it
                // is down, the error toast shows and a hide is scheduled TOAST_SHOW_DURATION
                // later.
                if (NetworkUtils.isActive(DPLiveCardFragment.this.getContext())) {
                    // 网络请求失败或无数据后，默认推荐刷新
                    if (mPresenter != null) {
                        mPresenter.loadRefresh();
                        mErrorView.setVisibility(View.GONE);
                    }
                } else {
                    showErrorToast();
                    hideNewsToast();
                }
            }
        });
        // lazyLoad returns immediately until this flag is set, so a show that arrives before the
        // view exists triggers no load.
        mIsViewPrepared = true;
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Runs before mIsVisible becomes true because resetItemsDuration only acts while the flag
        // is false; this restarts timers for the items already on screen when the page reappears.
        resetItemsDuration();
        mIsVisible = true;
        lazyLoad();
        if (mActiveLog != null) {
            mActiveLog.startCheckingShow(mWidgetParams.mScene);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any running live preview when the fragment leaves the foreground; lazyLoad resumes
        // the last one on the next show.
        mRecyclerView.stopPreview(true);
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        // Must run while mIsVisible is still true, since sendItemsClientShow does nothing
        // otherwise. The maps are then cleared so the next show starts timing, group ids and
        // maxima afresh.
        sendItemsClientShow();
        mGroupIdMap.clear();
        mDurationMap.clear();
        mMaxDurationMap.clear();
        mIsVisible = false;
        if (mRecyclerView != null) {
            mRecyclerView.stopPreview(true);
        }
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DPBus.getInstance().removeListener(mBusListener);
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void showError() {

    }

    /**
     * isRecommend marks a refresh result, and false marks a load-more. For a refresh, the toast
     * depends on the result: null gives the error toast when offline and the no-update toast
     * otherwise, empty gives no-update, and a non-empty list gives the update toast with its
     * count. A load-more only shows the error toast when offline.
     */
    @Override
    public void onLoadRefresh(boolean isRecommend, List val) {
        if (isRecommend) {
            // Live previews are stopped and the list is flagged as initialised before the
            // refreshed content replaces the old items.
            mRecyclerView.stopPreview(false);
            mRecyclerView.setInit(true);
            // 回调监听外部，下拉刷新完成
            if (mWidgetParams != null && mWidgetParams.mListener != null) {
                try {
                    mWidgetParams.mListener.onDPRefreshFinish();
                    LG.d(TAG, "onDPRefreshFinish");
                } catch (Throwable e) {
                    LG.e(TAG, "error occurred: IDPNewsListener.onDPRefreshFinish()", e);
                }
            }
            // 下拉刷新，提示toast
            if (val == null) {
                // 无网络
                if (!NetworkUtils.isActive(getContext())) {
                    showErrorToast();
                } else {
                    showNoUpdateToast();
                }
            } else if (val.isEmpty()) {
                showNoUpdateToast();
            } else {
                showUpdateToast(val);
            }
        } else {
            if (!NetworkUtils.isActive(getContext())) {
                showErrorToast();
            }
        }
        // Both the header and footer spinners and the loading view are hidden on every result, and
        // the toast hide is scheduled whichever toast was shown.
        hideRefreshView();
        hideNewsToast();
        hideLoadingView();
        // A null or empty result leaves the adapter untouched. A refresh of 5 feeds replaces the
        // content with 6 items, the LiveCardFollow header at position 0 and the feeds after it; a
        // load-more of 5 appends 5.
        if (val != null && !val.isEmpty()) {
            if (isRecommend) {
                // 增加头部关注view;
                List newVals = new ArrayList();
                newVals.add(new LiveCardFollow());
                newVals.addAll(val);
                mAdapter.replace(newVals);
            } else {
                mAdapter.addAll(val);
            }
        }
    }

    /**
     * 设置当前item的曝光时间点，发送事件尚未调用，预防因listview滚动播放时间过短，发送client_show时间为0的情况
     *
     * @param position
     */
    private void resetDuration(int position) {
        // Only starts a timer when none is running (null or 0), so repeated visible callbacks
        // never push the start time later.
        Long duration = mDurationMap.get(position);
        if (duration == null || duration == 0) {
            mDurationMap.put(position, System.currentTimeMillis());
        }
        setGroupId(position);
    }

    /**
     * Caches the group id on first sight. It needs the item's view to be laid out and tagged with
     * a Feed; otherwise nothing is stored and a later call tries again. A stored id is kept until
     * the maps are cleared.
     */
    private void setGroupId(int position) {
        Long groupId = mGroupIdMap.get(position);
        if (groupId != null) {
            return;
        } else {
            if (mLinearLayoutManager != null) {
                View view = mLinearLayoutManager.findViewByPosition(position);
                if (view == null) {
                    return;
                }
                Object tag = view.getTag();
                if (tag instanceof Feed) {
                    mGroupIdMap.put(position, ((Feed) tag).getGroupId());
                }
            }
        }
    }

    /**
     * Missing or zero ids are reported as -1.
     */
    private long getGroupId(int position) {
        Long groupId = mGroupIdMap.get(position);
        if (groupId == null || groupId == 0) {
            return -1;
        } else {
            return (long) groupId;
        }
    }

    /**
     * 重新设置还在展示中所有item的曝光起始时间
     */
    private void resetItemsDuration() {
        // Walks every position between the first and last visible item, inclusive, and starts a
        // timer for each one that has none running.
        if (!mIsVisible && mLinearLayoutManager != null) {
            int first = mLinearLayoutManager.findFirstVisibleItemPosition();
            int last = mLinearLayoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; ++i) {
                resetDuration(i);
            }
        }
    }

    /**
     * 发送监听中还存在的所有正在展示item
     */
    private void sendItemsClientShow() {
        // Reports every item currently on screen; used on hide, while the page still counts as
        // visible.
        if (mIsVisible && mLinearLayoutManager != null) {
            int first = mLinearLayoutManager.findFirstVisibleItemPosition();
            int last = mLinearLayoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; ++i) {
                sendItemClientShow(i);
            }
        }
    }

    /**
     * 发送曝光埋点
     * @param position
     */
    private void sendItemClientShow(int position) {
        // With no running timer, the timer starts now, so the elapsed time is 0 and nothing is
        // reported.
        Long duration = mDurationMap.get(position);
        if (duration == null || duration == 0) {
            duration = System.currentTimeMillis();
            mDurationMap.put(position, duration);
        }
        // Example: the item became visible at t=10000 and is hidden at t=12500, so clientShowNow
        // is 2500, which is over the 1000 ms threshold, and it is reported. If it is hidden at
        // t=10800 instead, 800 is not reported and the start time is kept, so the next attempt
        // still measures from t=10000.
        long clientShowNow = System.currentTimeMillis() - duration;
        Long maxDuration = mMaxDurationMap.get(position);
        // The first call for a position stores its elapsed time as the maximum even when it is
        // below the threshold; later reports keep the larger value.
        if (maxDuration == null) {
            maxDuration = clientShowNow;
            mMaxDurationMap.put(position, maxDuration);
        }
        if (clientShowNow > CLIENT_SHOW_DURATION_TIME) {
            maxDuration = Math.max(clientShowNow, maxDuration);
            mMaxDurationMap.put(position, maxDuration);
            mLiveCardLog.liveCardShow(getGroupId(position), clientShowNow, maxDuration,
                    mWidgetParams == null ? "" : mWidgetParams.mScene);
            // Marks the timer idle so the next visible callback starts a new measurement.
            mDurationMap.put(position, 0L);
        }
    }

    private void lazyLoad() {
        if (!mIsViewPrepared) {
            return;
        }
        // Only the first visible, prepared show with a presenter performs the initial refresh. If
        // the device is offline, the error view is shown and mIsLazyLoaded stays false, so a later
        // show tries again. Every other call resumes the last live preview.
        if (mPresenter != null && !mIsLazyLoaded && mIsVisible) {
            // tab 无网状态提示
            if (!NetworkUtils.isActive(getContext())) {
                mErrorView.setVisibility(View.VISIBLE);
                hideLoadingView();
                return;
            } else {
                mErrorView.setVisibility(View.GONE);
            }
            mPresenter.loadRefresh();
            mIsLazyLoaded = true;
        } else {
            // 恢复预览
            mRecyclerView.startLastPreview();
        }
    }

    /**
     * The text and background colours come from SettingData strings parsed by Color.parseColor,
     * which throws IllegalArgumentException for strings it cannot parse.
     */
    private void showErrorToast() {
        mErrorToastText.setText(getResources().getString(R.string.ttdp_news_error_toast_text));
        mErrorToastText.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ttdp_news_error_toast_width),
                (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)));
        mErrorToastText.setTextColor(Color.parseColor(SettingData.getInstance().getConnectFailNoticeColor()));
        mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getConnectFailBackColor()));
        showToast(true);
    }

    private void showToast(boolean show) {
        // The toast area is shown only when there are no params or the refresh animation is
        // enabled; otherwise it is forced hidden whatever show asks for.
        if (mWidgetParams == null || mWidgetParams.mShowRefreshAnim) {
            mErrorToastLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mErrorToastLayout.setVisibility(View.GONE);
        }
    }

    private void hideNewsToast() {
        // Each call posts its own hide Runnable and none of them are cancelled, so a toast shown
        // shortly after another can be hidden by the earlier Runnable.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(false);
            }
        }, TOAST_SHOW_DURATION);
    }

    /**
     * A null list falls back to the error toast. Otherwise the recommendation update text is
     * formatted with the list size, for example 5 for five new items, and sized and coloured as an
     * update toast.
     */
    private void showUpdateToast(List val) {
        if (val == null) {
            showErrorToast();
            return;
        }
        if (val.isEmpty()) {
            showNoUpdateToast();
        }
        mErrorToastText.setText(String.format(getResources().getString(R.string.ttdp_news_update_toast_text_for_recommendation), val.size()));
        mErrorToastText.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ttdp_news_update_toast_width),
                (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)));
        mErrorToastText.setTextColor(Color.parseColor(SettingData.getInstance().getFreshNoticeColor()));
        mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getFreshBackColor()));
        showToast(true);
    }

    /**
     * Uses the same fresh-notice colours as the update toast but its own width resource.
     */
    private void showNoUpdateToast() {
        mErrorToastText.setText(getResources().getString(R.string.ttdp_news_no_update_toast_text));
        mErrorToastText.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ttdp_news_no_update_toast_width),
                (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)));
        mErrorToastText.setTextColor(Color.parseColor(SettingData.getInstance().getFreshNoticeColor()));
        mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getFreshBackColor()));
        showToast(true);
    }

    private void hideLoadingView() {
        mDPLoadingView.setVisibility(View.GONE);
    }

    private void hideRefreshView() {
        // 头部刷新或底部loadmore结束
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }

    /**
     * Stores the host's params; bindPresenter, initAdData and initView only see them if this is
     * called before they run.
     */
    public void setWidgetParams(@NonNull DPWidgetLiveCardParams params) {
        mWidgetParams = params;
    }

    @Override
    public void refresh() {
        // Ignored when the host activity is gone or finishing, so no load starts for a page that
        // is being torn down.
        if (getMyActivity() == null || getMyActivity().isFinishing()) {
            return;
        }
        mPresenter.loadRefresh();
    }

    @Override
    public void scrollToTop() {
        if (mLinearLayoutManager != null) {
            // Jumps straight to the first item without a smooth scroll.
            mLinearLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mWidgetParams != null) {
            // Clears ads registered under the params hash, the same value initAdData passed to the
            // AdKey as paramsCode.
            AdManager.inst().clear(mWidgetParams.hashCode());
        }
    }

    /**
     * Given to every ad item. Without an anchor view the card is removed at once. With one, the
     * dislike dialog is shown, and the card is removed and a toast shown only when the dialog's
     * callback fires.
     */
    private LiveItemListener mLiveItemListener = new LiveItemListener() {
        @Override
        public void onItemClose(View itemView, ItemView view, Feed data) {
            // 无锚点view时直接删除
            if (itemView == null) {
                mAdapter.remove(data);
                return;
            }
            DPDislikeDialogManager.getInstance().showDislikeDialog(getMyActivity(), itemView, new DPDislikeRelativeLayout.DislikeCallback() {
                @Override
                public void call() {
                    mAdapter.remove(data);
                    ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getResources().getString(R.string.ttdp_dislike_toast));
                }
            });
        }
    };
}
