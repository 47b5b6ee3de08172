/*
 * Builds a short-drama home page with three sections stacked inside one vertical scroller: up to
 * three hot cards, up to two watch-history cards, and a two-column grid feed. initViews finds the
 * views, sizes the cards once they are laid out, and wires the click listeners, scroll listener
 * and exposure trackers. observeData then subscribes to the view model's hot, history and feed
 * LiveData and starts the first loads, so results flow into bindCard or the grid adapter.
 * Scrolling drives load-more and exposure checks, and page show and hide resume, pause and time
 * the logging. Every card or grid click ends in openDrama.
 */
package com.bytedance.sdk.dp.host.core.budrama;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.core.base.BaseFragment;
import com.bytedance.sdk.dp.host.core.base.BaseViewModel;
import com.bytedance.sdk.dp.host.core.view.DPRoundImageView;
import com.bytedance.sdk.dp.host.core.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.host.core.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.proguard.adapter.BaseRecyclerAdapter;
import com.bytedance.sdk.dp.proguard.report.EventLogger;
import com.bytedance.sdk.dp.proguard.report.ExposureHelper;
import com.bytedance.sdk.dp.proguard.model.DramaItem;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.track.EventTracker;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DramaHomeFragment extends BaseFragment<DPDramaHomeViewModel, DPWidgetDramaHomeParams> {
    private final String tag = "DPDramaHomeFragment";
    private ConstraintLayout titleLayout;
    private DPDmtLoadingLayout loadingLayout;
    private ViewGroup hotLayout;
    private LinearLayout hotCard1;
    private LinearLayout hotCard2;
    private LinearLayout hotCard3;
    /**
     * The three hot cards in display order; index i of the hot result is bound to card i.
     */
    private List<LinearLayout> hotCards;
    private FrameLayout hotErrorHint;
    private ViewGroup historyLayout;
    private ConstraintLayout historyCard1;
    private ConstraintLayout historyCard2;
    /**
     * The two history cards in display order; the first one also gets the recent label.
     */
    private List<ConstraintLayout> historyCards;
    private DPScrollerLayout scrollLayout;
    private RecyclerView gridRecycler;
    private FrameLayout gridErrorHint;
    private LinearLayout changeButton;
    private ImageView backButton;
    private DramaDialogAdapter gridAdapter;
    /**
     * Tracks exposure of items in the grid RecyclerView; the fixed card sections use the two
     * ViewDurationTrackers below.
     */
    private final ExposureHelper exposureHelper = new ExposureHelper();
    /**
     * Set from the feed result's Boolean extra on every successful feed update.
     */
    private Boolean hasMore = false;
    private EventTracker eventTracker;
    private final String eventCategory = "hotsoon_video";
    /**
     * Holds -1 while the page is hidden; onPageShow stores the show time and onPageHide logs the
     * difference and resets it.
     */
    private long pageStartTime = -1;
    /**
     * Track how long the hot and history cards stay on screen, each reading its items from the
     * matching LiveData.
     */
    private final ViewDurationTracker hotListHelper = new ViewDurationTracker();
    private final ViewDurationTracker historyListHelper = new ViewDurationTracker();

    public DramaHomeFragment(DPWidgetDramaHomeParams params) {
        this.params = params;
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.ttdp_frag_drama_home;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A negative offset keeps the spacer's height from the layout; zero or more sets it in dp,
        // e.g. 44 becomes ScreenUtils.dp2px(44) pixels.
        int top = params.mTopOffset;
        if (top >= 0) {
            View scope = findView(R.id.ttdp_top_scope);
            ViewGroup.LayoutParams lp = scope.getLayoutParams();
            lp.height = ScreenUtils.dp2px(top);
            scope.setLayoutParams(lp);
        }

        return view;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        titleLayout = (ConstraintLayout) findView(R.id.ttdp_drama_home_title_layout);
        hotLayout = (ViewGroup) findView(R.id.ttdp_hot_drama_layout);
        historyLayout = (ViewGroup) findView(R.id.ttdp_history_drama_layout);
        loadingLayout = (DPDmtLoadingLayout) findView(R.id.ttdp_loading_layout);
        scrollLayout = (DPScrollerLayout) findView(R.id.ttdp_scroll_layout);

        // 正在热播区
        hotErrorHint = hotLayout.findViewById(R.id.ttdp_network_error_hint);
        hotCard1 = hotLayout.findViewById(R.id.ttdp_hot_drama_card1);
        hotCard2 = hotLayout.findViewById(R.id.ttdp_hot_drama_card2);
        hotCard3 = hotLayout.findViewById(R.id.ttdp_hot_drama_card3);
        // The hot card list is filled here, so layoutCards and the hot observer must run only
        // after initViews.
        hotCards = new ArrayList<LinearLayout>() {{
            add(hotCard1);
            add(hotCard2);
            add(hotCard3);
        }};

        // 调整卡片容器大小
        hotLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutCards(1);
            }
        });

        // 追剧卡片区
        historyCard1 = historyLayout.findViewById(R.id.ttdp_history_drama_card1);
        historyCard2 = historyLayout.findViewById(R.id.ttdp_history_drama_card2);
        historyCards = new ArrayList<ConstraintLayout>() {{
            add(historyCard1);
            add(historyCard2);
        }};

        // 调整卡片容器大小
        historyLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutCards(2);
            }
        });

        // 精彩热剧区
        gridErrorHint = (FrameLayout) findView(R.id.ttdp_network_error_hint);
        gridRecycler = (RecyclerView) findView(R.id.ttdp_grid_drama_recycler_view);
        gridAdapter = new DramaDialogAdapter(getContext(), gridRecycler);
        // Two columns, matching the span count passed to GridSpacingDecoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        gridAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, ItemViewHolder viewHolder, int position) {
                // Only DramaItem rows open a detail page; any other data is ignored.
                if (!(data instanceof DramaItem)) { return; }
                DramaItem item = (DramaItem) data;

                // Grid clicks pass no source tag, unlike history cards.
                openDrama(item, null);
            }

            @Override
            public boolean onItemLongClick(View view, Object data, ItemViewHolder viewHolder, int position) {
                return false;
            }
        });
        gridRecycler.setLayoutManager(layoutManager);
        gridRecycler.setAdapter(gridAdapter);
        gridRecycler.addItemDecoration(new GridSpacingDecoration(2, 18, 10));
        // Copied into final locals so all three exposure callbacks can use them when computing
        // each item's free and locked episode sets.
        final int freeSet = params.mDetailConfig.freeSet;
        final int lockSet = params.mDetailConfig.lockSet;
        exposureHelper.attach(gridRecycler, new ExposureHelper.ExposureCallback() {
            @Override
            public void onItemExposed(@Nullable Object itemData, long startTime, long duration) {
                super.onItemExposed(itemData, startTime, duration);

                if (itemData instanceof DramaItem) {
                    DramaItem dramaItem = (DramaItem) itemData;
                    // Grid exposures are logged under "feed_skits"; the hot and history trackers
                    // use "hot_skits" and "history_skits".
                    EventLogger.logItemShow(eventCategory, "feed_skits", startTime, duration, dramaItem,
                            DramaNavigator.calcFreeSet(dramaItem, freeSet),
                            DramaNavigator.calcLockSet(dramaItem, lockSet));
                }
            }

            @Override
            public void onItemShow(@Nullable Object itemData, int index) {

            }

            @Override
            public void onItemHide(@Nullable Object itemData, int index) {

            }
        });

        hotListHelper.setup(hotLayout, new ViewDurationTracker.ExposureCallback() {
            @Override
            public Object getItemKey(Object itemData) {
                if (itemData instanceof DramaItem) {
                    return ((DramaItem)itemData).id;
                }
                return itemData;
            }

            @Override
            public List<? extends Object> getItems() {
                // Reads whatever the hot LiveData holds now; before the first result it returns an
                // empty list, so nothing is reported.
                BaseViewModel.LoadResult<List<DramaItem>> result = viewModel.getHotLiveData().getValue();
                if (result != null) {
                    return result.getData();
                }
                return new ArrayList<>();
            }

            @Override
            public void onItemExposed(@Nullable Object itemData, long startTime, long duration) {
                if (itemData instanceof DramaItem) {
                    DramaItem dramaItem = (DramaItem) itemData;
                    EventLogger.logItemShow(eventCategory, "hot_skits", startTime, duration, dramaItem,
                            DramaNavigator.calcFreeSet(dramaItem, freeSet),
                            DramaNavigator.calcLockSet(dramaItem, lockSet));
                }
            }
        });

        historyListHelper.setup(historyLayout, new ViewDurationTracker.ExposureCallback() {
            @Override
            public Object getItemKey(Object itemData) {
                if (itemData instanceof DramaItem) {
                    return ((DramaItem)itemData).id;
                }
                return itemData;
            }

            @Override
            public List<? extends Object> getItems() {
                BaseViewModel.LoadResult<List<DramaItem>> result = viewModel.getHistoryLiveData().getValue();
                if (result != null) {
                    return result.getData();
                }
                return new ArrayList<>();
            }

            @Override
            public void onItemExposed(@Nullable Object itemData, long startTime, long duration) {
                if (itemData instanceof DramaItem) {
                    DramaItem dramaItem = (DramaItem) itemData;
                    EventLogger.logItemShow(eventCategory, "history_skits", startTime, duration, dramaItem,
                            DramaNavigator.calcFreeSet(dramaItem, freeSet),
                            DramaNavigator.calcLockSet(dramaItem, lockSet));
                }
            }
        });

        scrollLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.ScrollChangeListener() {
            @Override
            public void onScrollChange(View scrollableView, int scrollY, int oldScrollY, int maxScrollY) {
                // Positive dy means scrolling down, e.g. scrollY 500 after 480 gives dy 20.
                int dy = scrollY - oldScrollY;
                // 滑到底部且继续向下滑动时加载更多
                if (scrollLayout.isScrollToBottom() && dy > 0) {
                    viewModel.loadFeed(false);
                }
                // The grid is nested in the scroller, so its exposure is driven from the outer
                // scroll delta with no horizontal movement.
                exposureHelper.onScroll(gridRecycler, 0, dy);
                if (eventTracker != null) {
                    eventTracker.onScroll(null);
                }
                hotListHelper.checkExposure();
                historyListHelper.checkExposure();
            }
        });

        changeButton = hotLayout.findViewById(R.id.ttdp_change_btn);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new page comes back through the hot LiveData observer, which rebinds the
                // cards.
                viewModel.showNextHotPage();
            }
        });

        backButton = (ImageView) findView(R.id.ttdp_drama_home_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // Prepares the clickable retry text in each error hint; type 1 reloads hot dramas and type
        // 3 reloads the feed.
        showNetworkError(1, hotErrorHint);
        showNetworkError(3, gridErrorHint);

        // Created only once, so running initViews again keeps the same tracker.
        if (eventTracker == null) {
            eventTracker = new EventTracker(context, eventCategory, "skit_feed", null);
            eventTracker.addParam("mode", "playlet");
            eventTracker.addParam("interface_type", "sdk");
        }
    }

    // 根据卡片宽度设置卡片布局参数和封面图大小
    private void layoutCards(int type) {
        // Type 1 sizes the hot cards and type 2 the history cards; any other value does nothing.
        switch (type) {
            case 1:
                // 热播剧集，设置卡片宽度
                for (LinearLayout card: hotCards) {
                    // The container width minus 9dp on each side, e.g. 1080px at density 3 gives
                    // 1080 - 27 * 2 = 1026px.
                    int cardWidth = hotLayout.getWidth() - ScreenUtils.dp2px(9.0F) * 2;
                    card.setLayoutParams(LayoutHelper.applyLayoutParams(card.getLayoutParams(),
                            cardWidth, 10, 3, 0.f));
                    DPRoundImageView cover = card.findViewById(R.id.ttdp_drama_cover);
                    cover.setLayoutParams(LayoutHelper.applyLayoutParams(cover.getLayoutParams(),
                            LayoutHelper.calcItemWidth(cardWidth, 10, 3), 0, 0, 9.f / 16.f));
                    cover.setCornerRadius(4);
                }
                break;
            case 2:
                // 追剧记录，设置卡片及封面、描述两侧宽度
                for (ConstraintLayout card: historyCards) {
                    card.setLayoutParams(LayoutHelper.applyLayoutParams(card.getLayoutParams(),
                            historyLayout.getWidth(), 10, 2, 0.f));
                    DPRoundImageView cover = card.findViewById(R.id.ttdp_drama_cover);
                    cover.setLayoutParams(
                            LayoutHelper.applyLayoutParams(cover.getLayoutParams(),
                                    (int)(LayoutHelper.calcItemWidth(historyLayout.getWidth(), 10, 2) * 0.25f),
                                    0, 0, 9.f / 16.f));
                    LinearLayout desc = card.findViewById(R.id.ttdp_drama_desc);
                    ViewGroup.LayoutParams lp = desc.getLayoutParams();
                    lp.width =
                            (int)(LayoutHelper.calcItemWidth(historyLayout.getWidth(), 10, 2) * 0.75f);
                    desc.setLayoutParams(lp);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void observeData() {
        super.observeData();

        // When the title is hidden, the back button inside it stays hidden whatever mShowBackBtn
        // says.
        titleLayout.setVisibility(params.mShowPageTitle ? View.VISIBLE : View.GONE);
        if (params.mShowPageTitle) {
            backButton.setVisibility(params.mShowBackBtn ? View.VISIBLE : View.GONE);
        }
        changeButton.setVisibility(params.mShowChangeBtn ? View.VISIBLE : View.GONE);

        viewModel.getHotLiveData().observe(getLifecycleOwner(),
                new Observer<BaseViewModel.LoadResult<List<DramaItem>>>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.LoadResult<List<DramaItem>> result) {
                // A null value clears the hot tracker so no stale exposure stays open.
                if (result == null) {
                    hotListHelper.reset();
                    return;
                }
                if (result.getStatus() == BaseViewModel.LoadStatus.FAILED) {
                    hotErrorHint.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the section's height while the error hint
                    // shows.
                    hotCard1.setVisibility(View.INVISIBLE);
                    hotCard2.setVisibility(View.INVISIBLE);
                    hotCard3.setVisibility(View.INVISIBLE);
                    hotListHelper.reset();
                } else {
                    showSection(1);
                    List<DramaItem> data = result.getData();
                    // Binds at most three cards; if two items arrive, only the first two cards are
                    // rebound.
                    for (int i = 0;i < Math.min(hotCards.size(), data.size());i++) {
                        bindCard(hotCards.get(i), data.get(i), 1);
                    }
                    scrollLayout.refreshLayout();
                    // Checked after refreshLayout so exposure is measured against the new layout.
                    hotListHelper.checkExposure();
                }
            }
        });

        viewModel.getHistoryLiveData().observe(getLifecycleOwner(),
                new Observer<BaseViewModel.LoadResult<List<DramaItem>>>() {
                    @Override
                    public void onChanged(@Nullable BaseViewModel.LoadResult<List<DramaItem>> result) {
                        if (result == null) {
                            historyListHelper.reset();
                            return;
                        }
                        // Hides both history cards first; the loop then shows only the ones with
                        // data, so with one record the second card stays gone.
                        showSection(2);
                        List<DramaItem> data = result.getData();
                        for (int i = 0;i < Math.min(historyCards.size(), data.size());i++) {
                            View card = historyCards.get(i);
                            if (i == 0) {
                                // 最近标签只展示在第一个元素上
                                card.findViewById(R.id.ttdp_recent_hint).setVisibility(View.VISIBLE);
                            }
                            card.setVisibility(View.VISIBLE);
                            bindCard(card, data.get(i), 2);
                        }
                        scrollLayout.refreshLayout();
                        historyListHelper.checkExposure();
                    }
                });

        viewModel.getFeedLiveData().observe(getLifecycleOwner(),
                new Observer<BaseViewModel.LoadResult<List<DramaItem>>>() {
                    @Override
                    public void onChanged(@Nullable BaseViewModel.LoadResult<List<DramaItem>> result) {
                        if (result == null) {
                            return;
                        }

                        // On failure the grid is removed and the hint shown; the adapter's data is
                        // left as it is.
                        if (result.getStatus() == BaseViewModel.LoadStatus.FAILED) {
                            gridErrorHint.setVisibility(View.VISIBLE);
                            gridRecycler.setVisibility(View.GONE);
                        } else {
                            showSection(3);
                            List<DramaItem> list = result.getData();
                            Object extra = result.getExtra();
                            if (extra instanceof Boolean) {
                                // A non-Boolean or missing extra leaves hasMore unchanged.
                                hasMore = (Boolean) extra;
                            }
                            // Appends instead of replacing, so each load-more page extends the
                            // grid.
                            gridAdapter.appendData(list);
                            scrollLayout.refreshLayout(); // 刷新布局，让DPScrollerLayout识别真实高度
                        }
                    }
                });

        // Starts the first loads after every observer is attached. The feed's first load passes
        // true; scroll-triggered loads pass false.
        viewModel.loadHotDramas(getTopDramaIds());
        viewModel.syncDramaHistory(params.mDetailConfig.mode);
        viewModel.loadFeed(true);
    }

    private List<String> getTopDramaIds() {
        // Starts with the single mTopDramaId as text and uses the mTopDramaIds list instead when
        // it is non-empty, e.g. id 42 with a null list gives ["42"].
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(params.mTopDramaId));
        if (params.mTopDramaIds != null && params.mTopDramaIds.size() > 0) {
            ids = params.mTopDramaIds;
        }
        return ids;
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        exposureHelper.resume();
        // Each tracker is enabled before checkExposure so cards already on screen start being
        // timed right away.
        hotListHelper.setEnabled(true);
        hotListHelper.checkExposure();
        historyListHelper.setEnabled(true);
        historyListHelper.checkExposure();
        if (eventTracker != null) {
            eventTracker.onShow(null);
        }
        // elapsedRealtime is monotonic, so the page duration is unaffected by wall-clock changes.
        pageStartTime = SystemClock.elapsedRealtime();
        EventLogger.logPageShow(eventCategory, "common");
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        exposureHelper.pause();
        hotListHelper.setEnabled(false);
        // Resetting after disabling drops any timing in progress, so time spent hidden is never
        // counted.
        hotListHelper.reset();
        historyListHelper.setEnabled(false);
        historyListHelper.reset();
        if (eventTracker != null) {
            eventTracker.onHide();
        }
        // Skips logging when the page was never shown, and resetting to -1 stops a second hide
        // from logging twice.
        if (pageStartTime > 0) {
            long duration = SystemClock.elapsedRealtime() - pageStartTime;
            EventLogger.logPageDuration(eventCategory, "common", duration);
            pageStartTime = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads history on every resume; the null check covers a resume before the view model
        // exists.
        if (viewModel != null) {
            viewModel.loadHistory();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void showSection(int type) {
        // Type 1 shows the hot cards and hides their error, type 2 hides both history cards for
        // the caller to re-show, and type 3 shows the grid and hides its error.
        switch (type) {
            case 1:
                hotCard1.setVisibility(View.VISIBLE);
                hotCard2.setVisibility(View.VISIBLE);
                hotCard3.setVisibility(View.VISIBLE);
                hotErrorHint.setVisibility(View.GONE);
                break;
            case 2:
                historyCard1.setVisibility(View.GONE);
                historyCard2.setVisibility(View.GONE);
                break;
            case 3:
                gridRecycler.setVisibility(View.VISIBLE);
                gridErrorHint.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        scrollLayout.refreshLayout(); // 刷新布局，让DPScrollerLayout识别真实高度
    }

    private void bindCard(View card, DramaItem item, int type) {
        DPRoundImageView cover = card.findViewById(R.id.ttdp_drama_cover);
        TextView title = card.findViewById(R.id.ttdp_drama_title);
        TextView info = card.findViewById(R.id.ttdp_drama_info);
        title.setText(item.title);
        String fromTag = null;
        String infoStr = "";
        // Hot cards show completion state and episode total; history cards show the watched index
        // and total and carry a source tag for openDrama.
        switch (type) {
            case 1:
                infoStr = String.format(
                        getResources().getString(R.string.ttdp_drama_info),
                        item.status == 0 ? "已完结" : "未完结", item.total);
                break;
            case 2:
                fromTag = "skit_home_history";
                infoStr = String.format(getResources().getString(R.string.ttdp_drama_history_info),
                        item.index, item.total);
                break;
            default:
                break;
        }
        info.setText(infoStr);
        // Posted so the cover loads after the layout from layoutCards has given the image view its
        // size, which the loader's fit() relies on.
        cover.post(new Runnable() {
            @Override
            public void run() {
                loadCover(getContext(), cover, item.coverImage);
            }
        });
        // fromTag is reassigned in the switch, so a final copy is needed for the click listener to
        // capture it.
        String finalFromTag = fromTag;
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrama(item, finalFromTag);
            }
        });
    }

    private void openDrama(DramaItem item, String fromTag) {
        // Prefers the cached copy of the drama with this id and falls back to the item that was
        // clicked.
        DramaItem cacheItem = DramaCache.getInstance().getDrama(item.id);
        if (cacheItem == null) {
            cacheItem = item;
        }
        DramaNavigator.getInstance().openDetail(cacheItem, 0L, fromTag, null, params.mListener,
                params.mAdListener, params.mDetailConfig);
    }

    /**
     * Character offset where the clickable retry span starts; the text before it is not clickable.
     */
    private final static int ERROR_HINT_START = 5;

    private void showNetworkError(final int errorType, ViewGroup viewGroup) {
        String tipsStr = getHostContext().getResources().getString(R.string.ttdp_network_error_hint);
        SpannableString spannableString = new SpannableString(tipsStr);

        // The span runs from ERROR_HINT_START to the end of the string.
        int end = spannableString.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Types other than 1 and 3 make the link do nothing.
                switch (errorType) {
                    case 1:
                        viewModel.loadHotDramas(getTopDramaIds());
                        break;
                    case 3:
                        viewModel.loadFeed(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline and draws the link in the white resource color.
                ds.setUnderlineText(false);
                ds.setColor(getHostContext().getResources().getColor(R.color.ttdp_white_color));
            }
        }, ERROR_HINT_START, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Expects the hint's first child to be its TextView; the cast fails otherwise.
        TextView tipsTv = (TextView) viewGroup.getChildAt(0);
        tipsTv.setText(spannableString);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tipsTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void loadCover(Context context, ImageView view, String coverImage) {
        // Asks for RGB_565 decoding (2 bytes per pixel, no alpha), scaled to fit the view and
        // center-cropped.
        ImageLoader.with(context).load(coverImage).config(Bitmap.Config.RGB_565).fit().centerCrop()
                .tag("draw_video").into(view);
    }
}
