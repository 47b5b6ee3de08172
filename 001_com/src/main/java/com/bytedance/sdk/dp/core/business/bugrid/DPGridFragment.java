/*
 * Shows a two-column scrolling feed of video items, either as a staggered card layout (card style
 * 2) or as a plain grid, and keeps it in step with a presenter, the ad layer, network state and an
 * event bus. The presenter's results arrive in onLoadRefresh and fill the adapter. Scrolling near
 * the bottom or pulling down asks the presenter for more or fresh data. Tapping an item opens the
 * full-screen player, and bus events sent back from there update like counts or swap out disliked
 * items. The category string and the AdKey are shared by the fragment, presenter and adapter, and
 * resetCategory pushes any change to all three.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPToastType;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.core.act.GRListener;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVScrollListener;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.decoration.GridItemDecoration;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.model.ev.BESettingUpdate;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPGridFragment extends FragMvpProxy<GridPresenter> implements GridContract.View, WeakHandler.IHandler {

    private static final String TAG = "DPGridFragment";

    /**
     * Column count for both layout managers; it is also multiplied by PRE_LOAD_NUM to get the
     * preload distance.
     */
    private static final int GRID_SPAN_COUNT = 2;

    //预加载数据条目数
    private static final int PRE_LOAD_NUM = 2;

    //consider show if show over 1 second
    private static final int CLIENT_SHOW_DURATION_TIME = 1000;

    /**
     * Message code for the delayed "network error" toast that onNetChanged posts while offline.
     */
    private static final int WHAT_MSG_NETWORK_DISCONNECTED = 100;

    private DPRefreshLayout mRefreshLayout;
    private ProgressBar mProgressBar;
    private DPErrorView mDpErrorView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mGridLayoutManager;
    private GridAdapter mAdapter;
    private DPWidgetGridParams mWidgetParams;
    /**
     * The feed and view holder of the last tapped item, kept so a later like event can update that
     * cell's label.
     */
    private Feed mFeed;
    private BaseViewHolder mHolder;
    private String mCategory;
    private ActiveLog mActiveLog;
    private AdKey mAdKey;

    private final RVExposeReporter mRVExposeReporter = new RVExposeReporter();
    /**
     * Elapsed-realtime timestamp taken when the fragment is shown; -1 means nothing is being
     * timed, so no stay time is reported.
     */
    private long mStartTime = -1;
    /**
     * Bound to the main looper, so delayed messages reach handleMsg on the UI thread.
     */
    private WeakHandler mHandler;

    public DPGridFragment() {
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    public void setWidgetParams(@NonNull DPWidgetGridParams params) {
        mWidgetParams = params;
    }

    /**
     * Gives the presenter whatever params, category and AdKey exist at this moment; resetCategory
     * and processLogic push them again, so the presenter ends up with current values.
     */
    @Override
    protected GridPresenter bindPresenter() {
        GridPresenter presenter = new GridPresenter();
        presenter.setParams(mWidgetParams, mCategory);
        presenter.setAdKey(mAdKey);
        return presenter;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_grid;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Category comes first because initAdData copies mCategory into the new AdKey; initView
        // later hands both to the adapter.
        resetCategory();
        initAdData();
        String style = "nine_block";
        // The style name is passed to the active-show logger; card style 2 is logged as the double
        // feed, every other style as the block grid.
        if(mWidgetParams.mCardStyle == 2) {
            style = "video_double_feed";
        }
        if(mActiveLog == null) {
            mActiveLog = new ActiveLog(mContentView, mCategory, style, null);
        }
    }

    /**
     * Maps the scene to a channel category and falls back to "hotsoon_video" when the mapping is
     * empty. The presenter, adapter and AdKey each hold their own copy, so each is updated here;
     * this also runs again when a settings update arrives on the bus.
     */
    private void resetCategory() {
        mCategory = CateHelper.SVChannel(mWidgetParams == null ? "" : mWidgetParams.mScene);
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = "hotsoon_video";
        }
        // On the first call from initData, mAdKey, mPresenter and mAdapter may still be null, so
        // each update is guarded.
        if(mAdKey != null) {
            mAdKey.category(mCategory);
        }
        if (mPresenter != null) {
            mPresenter.setParams(mWidgetParams, mCategory);
            mPresenter.setAdKey(mAdKey);
        }
        if(mAdapter != null) {
            mAdapter.setParams(mWidgetParams, mCategory, mAdKey);
        }
    }

    /**
     * Builds the AdKey describing ad slots in this feed, registers an ad loader for it and asks
     * the ad manager to check for a cached ad. With no params, the code id and scene are empty and
     * the params code is 0.
     */
    private void initAdData() {
        String codeId = mWidgetParams == null ? "" : mWidgetParams.mGridAdCodeId;
        // The params hash code ties the ad cache to this params object; destroy clears the cache
        // under the same hash code.
        int paramsCode = mWidgetParams == null ? 0 :mWidgetParams.hashCode();

        // Half the screen width in dp, one column; for example, a 1080px screen at density 3 gives
        // 540px and so about 180dp.
        int width = UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) / 2.f);
        int height = 0;

        // Card style gives the ad a fixed height: with a 180dp column the width becomes 180 - 22 =
        // 158dp and the height (int)(158 * 1.6149733) = 255dp. Other styles leave the height at 0.
        if (mWidgetParams != null && mWidgetParams.mCardStyle == 2) {
            width = width - 11*2;
            height = (int)(width * 1.6149733F);
        }

        mAdKey = AdKey.obtain(mWidgetParams == null ? "" : mWidgetParams.mScene)
                .codeId(codeId)
                .commonParams(null)
                .paramsCode(paramsCode)
                .category(mCategory)
                .width(width)//单位dp
                .height(height);//单位dp
        // The params' ad listener is passed on, or null when there are no params.
        AdManager.inst().buildAdLoader(2, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
        // Sets the ad scene type on the new key before the ad check below uses it.
        setAdKey();
        AdManager.inst().hasAd(mAdKey, 0);
    }

    /**
     * Wires refresh, load-more, retry, layout, scrolling, clicks and exposure tracking; it
     * dereferences mWidgetParams and mAdKey without checks, so setWidgetParams and initData must
     * have run.
     */
    @Override
    protected void initView(View view) {
        if(!mWidgetParams.mDisableLuckView) {
            addOtherView(LuckInfo.createLuckView(getContext(), DPLuck.SCENE_GRID));
        }
        mRefreshLayout = (DPRefreshLayout) findById(R.id.ttdp_grid_refresh);
        mRefreshLayout.setIsCanSecondFloor(false);
        mRefreshLayout.setRefreshEnable(mWidgetParams.mEnableRefresh);
        if (mWidgetParams.mEnableRefresh) {
            mRefreshLayout.setRefreshHeight(UIUtil.dp2px(50));
            mRefreshLayout.setPullToRefreshHeight(UIUtil.dp2px(55));
            mRefreshLayout.setRefreshOffset(UIUtil.dp2px(22));
            mRefreshLayout.setRefreshView(new DPDmtRefreshView(getContext()));
            mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When offline, the pull is cancelled by clearing both the refreshing and the
                    // loading states, so the spinner does not keep waiting for a presenter
                    // callback that was never requested.
                    if (!NetworkUtils.isActive(InnerManager.getContext())) {
                        ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_refresh_error_retry));
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                        return;
                    }
                    mPresenter.loadRefresh(false);
                    GridLog.getInstance().pullRefresh(mWidgetParams, mCategory);
                }
            });
        }
        mRefreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mPresenter.loadMore(false);
            }
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRefreshLayout.getLayoutParams();
        // Card style gets 10dp side margins around the list; the plain grid gets zero and relies
        // on GridItemDecoration for spacing.
        if(mWidgetParams.mCardStyle == 2) {
            params.leftMargin = UIUtil.dp2px(10);
            params.rightMargin = UIUtil.dp2px(10);
        } else {
            params.leftMargin = UIUtil.dp2px(0);
            params.rightMargin = UIUtil.dp2px(0);
        }
        mRefreshLayout.setLayoutParams(params);
        mProgressBar = (ProgressBar) findById(R.id.ttdp_grid_progress);
        mDpErrorView = (DPErrorView) findById(R.id.ttdp_grid_error_view);
        mDpErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(InnerManager.getContext())) {
                    mDpErrorView.show(false);
                    mPresenter.loadRefresh(false);
                } else {
                    ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_no_network_tip));
                }
            }
        });
        mRecyclerView = (RecyclerView) findById(R.id.ttdp_grid_recycler_view);
        mAdapter = new GridAdapter(getContext(), mGridItemListener, mWidgetParams, mRecyclerView, mAdKey, mCategory);
        mRecyclerView.setAdapter(mAdapter);
        // The staggered manager with GAP_HANDLING_NONE does not move items between columns by
        // itself, so invalidateSpanAssignments is called on each scroll state change and on show
        // to redo the columns.
        if(mWidgetParams.mCardStyle == 2) {
            mGridLayoutManager = new StaggeredGridLayoutManager(GRID_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
            ((StaggeredGridLayoutManager)mGridLayoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            // A zero move duration stops items sliding across columns when the staggered layout
            // reassigns spans.
            RecyclerView.ItemAnimator animator =  mRecyclerView.getItemAnimator();
            if(animator != null) {
                animator.setMoveDuration(0);
            }
        } else {
            // Plain grid: fixed two-span cells, with spacing added by the item decoration.
            mGridLayoutManager = new GridLayoutManager(getContext(), GRID_SPAN_COUNT);
            mRecyclerView.addItemDecoration(new GridItemDecoration(getContext()));
        }
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addOnScrollListener(new DPRVScrollListener() {

            @Override
            protected void onBottomScrolled() {
                super.onBottomScrolled();
                // Fires when the list is within getPreloadNum items of the end, so the next page
                // starts loading before the user reaches the bottom.
                mPresenter.loadMore(true);
            }

            // 2 rows times 2 columns: loading starts when 4 or fewer items remain below.
            @Override
            protected int getPreloadNum() {
                return PRE_LOAD_NUM * GRID_SPAN_COUNT;
            }

            @Override
            protected void onScrollStopped() {
                // Each time scrolling stops, the active-show logger is triggered for the scene.
                super.onScrollStopped();
                if(mActiveLog != null) {
                    mActiveLog.active(mWidgetParams.mScene);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mGridLayoutManager instanceof StaggeredGridLayoutManager) {
                    ((StaggeredGridLayoutManager)mGridLayoutManager).invalidateSpanAssignments();
                }
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, BaseViewHolder holder, int position) {
                // Ads and other non-feed items in the list are ignored here.
                if (!(o instanceof Feed)) {
                    return;
                }

                Feed feed = (Feed) o;
                LG.d(TAG, "click grid item, start author detail page");
                // Card style opens the player in its card variant; both calls pass the same ad
                // ids, listeners, padding and luck-view flag.
                if(mWidgetParams.mCardStyle == 2) {
                    DPDrawPlayActivity.go4GridCard(feed, mWidgetParams.mDrawAdCodeId,
                            mWidgetParams.mDrawNativeAdCodeId, mWidgetParams.mScene,
                            mWidgetParams.mListener, mWidgetParams.mAdListener, mWidgetParams.mReportTopPadding, mWidgetParams.mDisableLuckView);
                } else {
                    DPDrawPlayActivity.go4Grid(feed, mWidgetParams.mDrawAdCodeId,
                            mWidgetParams.mDrawNativeAdCodeId, mWidgetParams.mScene,
                            mWidgetParams.mListener, mWidgetParams.mAdListener, mWidgetParams.mReportTopPadding, mWidgetParams.mDisableLuckView);
                }
                // Starts listening for like events for this item, so the like count updates when
                // the user returns from the player.
                updateLike(feed, holder);
                Map<String, Object> event = new HashMap<>();
                event.put("group_id", feed.getGroupId());
                if(mWidgetParams != null && mWidgetParams.mListener != null) {
                    mWidgetParams.mListener.onDPGridItemClick(event);
                }
                // The global grid listener also gets the click, but only while the luck view is
                // enabled (or there are no params).
                if(LuckInfo.sGridListener != null && (mWidgetParams == null || !mWidgetParams.mDisableLuckView)) {
                    LuckInfo.sGridListener.onDPGridItemClick(event);
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object o, BaseViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.registerAdapterDataObserver(mDataObserver);
        // An item counts as shown once it has been visible for 1000ms; the reporter then sends its
        // duration and visible percentage via onSendClientShow.
        mRVExposeReporter.setShowTime(CLIENT_SHOW_DURATION_TIME);
        mRVExposeReporter.init(mRecyclerView, new RVExposeReporter.IClientShowListener() {
            @Override
            public void onSendClientShow(@Nullable Feed feed, long duration, long showPct) {
                GridLog.getInstance().gridClientShow(mCategory, feed, duration, showPct,
                        mWidgetParams == null? "" : mWidgetParams.mScene);
            }

            @Override
            public void onItemVisible(@Nullable Object o, int position) {

            }

            @Override
            public void onItemInVisible(@Nullable Object o, int position) {

            }
        });
    }

    /**
     * Adapter callbacks for the close button on an item.
     */
    private GridAdapter.GridItemListener mGridItemListener = new GridAdapter.GridItemListener() {
        @Override
        public void onItemClose(View view, final int position, final Feed video) {
            // With no anchor view the item is removed at once; otherwise it is removed only after
            // the user confirms the dislike dialog, which also reports the dislike and shows a
            // toast.
            if (view == null) {
                mAdapter.remove(position);
                return;
            }
            // position is captured when the close button is tapped and used after confirmation, so
            // it assumes the list has not shifted in between.
            DPDislikeDialogManager.getInstance().showDislikeDialog(getMyActivity(), view,
                new DPDislikeRelativeLayout.DislikeCallback() {
                @Override
                public void call() {
                    mAdapter.remove(position);
                    DrawReporter.reportDislike(mCategory, mWidgetParams.mScene, null, video, 1, 0, "list");
                    ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getResources().getString(R.string.ttdp_dislike_toast));
                }
            });
        }

        @Override
        public void onEnterAuthorPage(Feed feed, int position) {

        }
    };

    /**
     * Records the tapped feed and holder and registers mBusListener; a later tap replaces the
     * stored pair, so only the last tapped cell reacts to like events.
     */
    private void updateLike(Feed mFeed, BaseViewHolder mHolder) {
        this.mFeed = mFeed;
        this.mHolder = mHolder;
        DPBus.getInstance().addListener(mBusListener);
    }

    /**
     * Handles two bus events: BELike updates the like label of the stored cell, and BEDislike
     * removes the matching feed and may replace it.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BELike) {
                BELike like = (BELike) event;
                if (mFeed == null || mHolder == null) {
                    return;
                }
                // Group ids are compared directly; the label is rebuilt from the stored feed's
                // digg count formatted by likeCountConvert with the argument 2, plus a suffix.
                if (like.getGroupId() == mFeed.getGroupId()) {
                    mHolder.setText(R.id.ttdp_grid_item_like, ToolUtils.likeCountConvert(mFeed.getDiggCount(), 2) + "赞");
                }
            } else if(event instanceof BEDislike) {
                Feed removed = ((BEDislike) event).getRemoved();
                Feed substitute = ((BEDislike) event).getSubstitute();
                if(removed == null) {
                    return;
                }
                // Linear search by group id; only the first matching feed is removed. In card
                // style the item is removed from the backing list with a single notifyItemRemoved;
                // otherwise the adapter's own remove is used.
                if(mAdapter != null) {
                    int repIndx = -1;
                    List dataList = mAdapter.getDataList();
                    for(int i= 0; i < dataList.size(); i++) {
                        Object item = dataList.get(i);
                        if(item instanceof Feed && removed.getGroupId() == ((Feed) item).getGroupId()) {
                            if(mWidgetParams.mCardStyle == 2) {
                                mAdapter.getDataList().remove(i);
                                mAdapter.notifyItemRemoved(i);
                            } else {
                                mAdapter.remove(i);
                            }
                            repIndx = i;
                            break;
                        }
                    }
                    // A substitute feed goes in at the removed item's index, and only in card
                    // style, so that style keeps its item count.
                    if(repIndx >= 0 && substitute != null) {
                        if(mWidgetParams.mCardStyle == 2) {
                            mAdapter.insert(repIndx, substitute);
                        }
                    }
                    // A full refresh runs even when nothing matched, so every visible cell
                    // rebinds.
                    mAdapter.notifyDataSetChanged();
                } else {
                    return;
                }
            }
        }
    };

    /**
     * Only range-change events are handled: the progress bar is hidden while the adapter has items
     * and shown while it is empty, and only when the activity is still alive.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (mAdapter != null && getMyActivity() != null && !getMyActivity().isFinishing()) {
                if (mAdapter.getItemCount() > 0) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Registers the settings listener, re-pushes params to the presenter, seeds the network state
     * and starts the first load.
     */
    @Override
    protected void processLogic() {
        super.processLogic();
        DPBus.getInstance().addListener(mConfigBusListener);
        if (mPresenter != null) {
            mPresenter.setParams(mWidgetParams, mCategory);
            mPresenter.setAdKey(mAdKey);
        }
        // Passing the current type as both the old and the new type makes onNetChanged show the
        // full error view when offline at start if that type is 0, and skips its reload because
        // the two types are equal.
        int netType = NetworkUtils.getNetworkType(getContext());
        mNetChangedListener.onNetChanged(netType, netType);
        mPresenter.loadRefresh(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The exposure reporter is reset so durations restart with each show.
     */
    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        mRVExposeReporter.reset();
        if(mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPClientShow(null);
        }
        DPGlobalReceiver.addListener(mNetChangedListener);
        if(mActiveLog != null) {
            mActiveLog.startCheckingShow(mWidgetParams.mScene);
        }
        // Reloads only when online, the adapter exists and is empty, for example after an earlier
        // failed load.
        if (NetworkUtils.isActive(getContext()) && mAdapter != null && mAdapter.getItemCount() <= 0
                && mPresenter != null) {
            mPresenter.loadRefresh(false);
        }
        if(mCategory != null && mWidgetParams != null) {
            DrawReporter.reportAppEvoke(mCategory, null, mWidgetParams.mScene, "click_category", "", "others", null);
        }
        if (mGridLayoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager)mGridLayoutManager).invalidateSpanAssignments();
        }
        // Starts the stay timer that onFragmentHide reads.
        if(mWidgetParams != null) {
            mStartTime = SystemClock.elapsedRealtime();
        }
        setAdKey();
    }

    /**
     * Reverses the show work: flushes pending exposure durations, stops network and active-show
     * tracking and reports the time spent.
     */
    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        mRVExposeReporter.flushItemDuration();
        DPGlobalReceiver.removeListener(mNetChangedListener);
        if(mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
        // mStartTime is set back to -1 after reporting, so a second hide without a show in between
        // reports nothing.
        if(mWidgetParams != null && mCategory != null && mStartTime > 0) {
            long stayTime = SystemClock.elapsedRealtime() - mStartTime;
            String style = mWidgetParams.mCardStyle == 1 ? "grid" : "video_double_feed";
            DrawReporter.reportStayOtherPage(mCategory, style,
                    mWidgetParams.mScene, stayTime, null);
            mStartTime = -1;
        }
        // The flag is cleared before setAdKey so the key no longer reflects that entry path.
        DpHelper.getInstance().setIsFromLuckycat(false);
        setAdKey();
    }

    /**
     * The ad scene type depends on the luck view being enabled with a registered callback, and on
     * the shared entry flag; it is refreshed on creation, show and hide because both can change.
     */
    @Override
    public void setAdKey() {
        if(mAdKey != null && mWidgetParams != null) {
            mAdKey.setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null, DpHelper.getInstance().getIsFromLuckycat());
        }
    }

    /**
     * Network change handling: offline shows the error view and schedules a toast 2 seconds later;
     * online cancels that toast, hides the error and may reload.
     */
    private final GRListener mNetChangedListener = new GRListener() {
        @Override
        public void onNetChanged(int oldType, int newType) {
            if (!NetworkUtils.isActive(getContext())) {
                // With an old type of 0 the full error view is shown; any other old type calls
                // show(false).
                if(oldType != 0) {
                    mDpErrorView.show(false);
                } else {
                    mDpErrorView.show(true);
                }
                // The toast fires only if connectivity does not come back within 2000ms; the
                // online branch removes the pending message.
                mHandler.sendEmptyMessageDelayed(WHAT_MSG_NETWORK_DISCONNECTED, 2000);
                return;
            }
            mHandler.removeMessages(WHAT_MSG_NETWORK_DISCONNECTED);
            mDpErrorView.show(false);
            // Any new type other than 1 makes the no-wifi tip show.
            if (newType != 1) {
                ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_no_wifi_tip));
            }
            // Reloads only on an actual type change with an empty list, so the seeding call from
            // processLogic does not cause a second load.
            if (oldType != newType && mAdapter != null && mAdapter.getItemCount() <= 0
                    && NetworkUtils.isActive(DPGridFragment.this.getContext())) {
                mPresenter.loadRefresh(false);
            }
        }
    };

    /**
     * A settings update can change the scene-to-category mapping, so the category is computed
     * again and pushed out.
     */
    private final IBusListener mConfigBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if(event instanceof BESettingUpdate) {
                resetCategory();
            }
        }
    };

    @Override
    public void showError() {

    }

    /**
     * Presenter callback for both refresh and load-more results; refresh means the list replaces
     * the current items.
     */
    @Override
    public void onLoadRefresh(int code, boolean refresh, boolean loadLocal, List list) {
        // Codes -4 and -1 get the network-error toast, except for locally loaded data.
        if ((code == -4 || code == -1) && !loadLocal) {
            ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_network_error_retry));
        }
        if (refresh && mWidgetParams != null && mWidgetParams.mListener != null) {
            try {
                mWidgetParams.mListener.onDPRefreshFinish();
                LG.d(TAG, "onDPRefreshFinish");
            } catch (Throwable e) {
                LG.e(TAG, "error occurred: IDPGridListener.onDPRefreshFinish()", e);
            }
        }
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
        // Items are cleared only when a refresh brings a non-empty list, so an empty or failed
        // refresh keeps the old items on screen.
        if (list != null && !list.isEmpty()) {
            if (refresh) {
                mAdapter.clear();
            }
            mAdapter.addAll(list);
            if (refresh) {
                mRecyclerView.scrollToPosition(0);
            }
        }
        // The error view follows the final item count: shown when empty, in which case the
        // progress bar is also hidden, and hidden when items exist.
        if (mAdapter != null) {
            boolean noData = mAdapter.getItemCount() <= 0;
            mDpErrorView.show(noData);
            if (noData) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
        preloadCover(list);
    }

    /**
     * Fetches each feed's cover image into the image loader's cache ahead of binding; items that
     * are not feeds, or have empty cover URLs, are skipped.
     */
    private void preloadCover(List list) {
        if (list != null) {
            for (Object o : list) {
                if (o instanceof Feed) {
                    Feed feed = (Feed) o;
                    if (!TextUtils.isEmpty(feed.getRealCoverUrl())) {
                        Picasso.with(InnerManager.getContext()).load(feed.getRealCoverUrl()).fetch();
                    }
                }
            }
        }
    }

    /**
     * Ignored when the activity is gone or finishing.
     */
    @Override
    public void refresh() {
        if (getMyActivity() != null && !getMyActivity().isFinishing()) {
            mPresenter.loadRefresh(false);
        }
    }

    @Override
    public void scrollToTop() {
        if(mGridLayoutManager != null) {
            mGridLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Same guard as refresh, but also shows the back tip and calls loadRefresh with true.
     */
    @Override
    public void backRefresh() {
        if (getMyActivity() != null && !getMyActivity().isFinishing()) {
            if (mPresenter != null) {
                ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_back_tip));
                mPresenter.loadRefresh(true);
            }
        }
    }

    /**
     * Unregisters every bus, receiver and adapter listener added by this fragment, and stops
     * active-show checking.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        DPBus.getInstance().removeListener(mConfigBusListener);
        DPGlobalReceiver.removeListener(mNetChangedListener);
        DPBus.getInstance().removeListener(mBusListener);
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
    }

    /**
     * Drops ad loader state under the same params hash code that initAdData used as its params
     * code.
     */
    @Override
    public void destroy() {
        super.destroy();
        if(mWidgetParams != null) {
            AdManager.inst().clear(mWidgetParams.hashCode());
        }
    }

    /**
     * Only the delayed disconnection message is handled; it shows the network-error toast with the
     * NETWORK_ERROR type.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_MSG_NETWORK_DISCONNECTED:
                ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_network_error), DPToastType.NETWORK_ERROR);
                break;
            default:
                break;
        }
    }
}
