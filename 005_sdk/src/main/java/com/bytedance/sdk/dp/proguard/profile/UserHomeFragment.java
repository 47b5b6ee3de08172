/*
 * Builds a profile page with a scrolling header and a tab bar over a view pager. The pages are a
 * favorite-video list, a follow list and, when mShowDramaHistory is set, a drama history list.
 * initView creates the child fragments and tab entries first, then wires the tab strip and the
 * pager, whose adapter returns the prebuilt fragment for each position. Counts arrive through
 * channelLiveData, change by one with each user-action event from the bus, and are written into
 * the tab titles. Stay time is measured from page resume to pause and reported under a scene tag
 * resolved in observeData.
 */
package com.bytedance.sdk.dp.proguard.profile;

import android.app.Activity;
import android.app.FragmentManager;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam.PageType;
import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.core.base.BaseFragment;
import com.bytedance.sdk.dp.host.core.base.BaseFragment2;
import com.bytedance.sdk.dp.host.core.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.host.core.view.scroll.DPTabPinnedLayout;
import com.bytedance.sdk.dp.host.core.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.host.core.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.host.core.view.tab.TabFragmentAdapter;
import com.bytedance.sdk.dp.host.core.view.tab.TabItem;
import com.bytedance.sdk.dp.proguard.helper.SceneResolver;
import com.bytedance.sdk.dp.proguard.event.AccountChangeEvent;
import com.bytedance.sdk.dp.proguard.event.UserActionTracker;
import com.bytedance.sdk.dp.proguard.stats.StayTimeReporter;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.data.ChannelResult;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;

public class UserHomeFragment extends BaseFragment<DPHomePageViewModel, DPWidgetUserProfileParam> {

    private FrameLayout titleBar;
    private View headerLayout;
    private NewsPagerSlidingTab slidingTab;
    private NewsViewPager viewPager;
    private Context context;
    /**
     * Parallel, index-aligned lists: 0 is favorites, 1 is follows, and 2 is drama only when
     * mShowDramaHistory is set. fragmentFactory and refreshTabCounts rely on this order.
     */
    private final ArrayList<BaseFragment2> fragments = new ArrayList<>();
    private final ArrayList<TabItem> tabItems = new ArrayList<>();

    /**
     * Counts are set from load results and moved by one per event, so they can drop below zero. A
     * negative count leaves its tab title unchanged.
     */
    private int likeCount = 0;
    private int followCount = 0;
    private int dramaCount = 0;

    /**
     * -1 means no stay-time measurement is running.
     */
    private long startTime = -1;
    // 场景 tag，用于上报
    private String sceneTag;

    // 该页面的来源，可能是 Draw 视频
    private String source = null;

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_home_page;
    }

    @Override
    protected void initView(View rootView) {
        // context must be set before setupTabItems, which reads resources through it.
        context = rootView.getContext();
        // setupFragments passes source to the children, so setSource must be called before the
        // view is created for them to see it.
        setupFragments();
        setupTabItems();
        titleBar = (FrameLayout) findView(R.id.ttdp_user_home_page_title_bar);
        FrameLayout backImageLayout = (FrameLayout) findView(R.id.ttdp_back_image_layout);
        headerLayout = findView(R.id.ttdp_header_layout);
        DPTabPinnedLayout scrollerLayout = (DPTabPinnedLayout) findView(R.id.ttdp_scroller_layout);
        // The pinned title bar appears once scrolling passes the header height. For a 300px
        // header, scrollY 299 hides it and 300 shows it.
        scrollerLayout.setScrollListener(new DPTabPinnedLayout.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                int headerHeight = headerLayout.getMeasuredHeight();
                titleBar.setVisibility((scrollY >= headerHeight) ? View.VISIBLE : View.GONE);
            }
        });
        ImageView backView = (ImageView) findView(R.id.ttdp_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        ImageView backInTitleBarView = (ImageView) findView(R.id.ttdp_back_in_title_bar);
        backInTitleBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        slidingTab = (NewsPagerSlidingTab) findView(R.id.ttdp_pager_sliding_tab);
        setupTabBar();
        viewPager = (NewsViewPager) findView(R.id.ttdp_user_home_page_view_pager);
        setupViewPager();

        // The tab strip is attached after the pager has its adapter and tab items.
        slidingTab.setViewPager(viewPager);

        // INVISIBLE keeps the space of both close controls when mHideCloseIcon is set.
        backImageLayout.setVisibility(params.mHideCloseIcon ? View.INVISIBLE : View.VISIBLE);
        backInTitleBarView.setVisibility(params.mHideCloseIcon ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Registration pairs with the unregister in onDestroyView. Entry is always logged here as
        // "me_tab", since the children had reporting disabled.
        EventBus.getInstance().register(userActionListener);
        super.onViewCreated(view, savedInstanceState);
        ProfileLogger.logEnterPage(params, TextUtils.equals(source, "fromDrawFragment"), "me_tab", extraParams);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Activity activity = getHostActivity();
        if (activity != null) {
            // isDestroyed exists only from API 17, hence the version check. A destroyed or
            // finishing host is finished, and the method returns before super.onActivityCreated
            // runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                activity.finish();
                return;
            }
            if (activity.isFinishing()) {
                activity.finish();
                return;
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void observeData() {
        viewModel.channelLiveData.observe(getLifecycleOwner(),
                new Observer<ChannelResult>() {
                    @Override
                    public void onChanged(@Nullable ChannelResult result) {
                        // A null result keeps the previous counts, but the titles are still
                        // refreshed.
                        if (result != null) {
                            likeCount = result.getLikeCount();
                            followCount = result.getFollowCount();
                            dramaCount = result.getDramaCount();
                        }
                        refreshTabCounts();
                    }
                });
        viewModel.loadChannels();

        sceneTag = SceneResolver.resolveCategory(params.mScene);
        // Falls back to a fixed tag when the scene resolves to an empty category.
        if (TextUtils.isEmpty(sceneTag)) {
            sceneTag = "hotsoon_video_detail_draw";
        }
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the duration.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPagePause() {
        super.onPagePause();
        // sceneTag is null until observeData runs; a pause before that reports nothing.
        if (sceneTag == null) {
            return;
        }
        // For a resume at 10,000 ms and a pause at 25,000 ms, 15,000 ms is reported. Resetting
        // startTime to -1 stops a second pause without a resume from reporting again.
        if (startTime > 0) {
            long duration = SystemClock.elapsedRealtime() - startTime;
            StayTimeReporter.reportStayTime(sceneTag, "me_tab", params.mScene, duration, extraParams);
            startTime = -1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(userActionListener);
    }

    /**
     * Must be called before the view is created; setupFragments and the entry log read source
     * then.
     */
    public void setSource(String source) {
        this.source = source;
    }

    private void setupTabBar() {
        slidingTab.setTextSize(ScreenUtils.spToPx(14.0f));
        slidingTab.setTabTextColorNormal(getResources().getColor(R.color.ttdp_white_80));
        slidingTab.setTabTextColorSelected(getResources().getColor(R.color.ttdp_white_e6));
        slidingTab.setRoundCornor(true);
        slidingTab.setEnableIndicatorAnim(false);
        slidingTab.setEnableScroll(false);
        slidingTab.setThreShold(2);
        slidingTab.setBottomDividerColor(getResources().getColor(R.color.ttdp_transparent_color));
        slidingTab.setTabContainerGravity(Gravity.CENTER);
        slidingTab.setIndicatorColor(Color.parseColor("#FACE15"));
        slidingTab.setIndicatorHeight(ScreenUtils.dpToPx(2.0f));
        // Runs once after measurement and sets the indicator to half the strip's width, so a 400px
        // strip gives 200. The listener removes itself, and returning false cancels that one draw
        // pass.
        slidingTab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                slidingTab.setIndicatorWidth(slidingTab.getMeasuredWidth() / 2.0f);
                slidingTab.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private void setupViewPager() {
        TabFragmentAdapter adapter;
        // In the nested case, nestedFragment's child manager is used. Otherwise the owner's child
        // manager is used on API 17 and above, where framework getChildFragmentManager exists, and
        // its own fragment manager below that.
        if (isNestedSupported()) {
            adapter = new TabFragmentAdapter(getHostActivity(), nestedFragment.getChildFragmentManager(), fragmentFactory);
        } else {
            FragmentManager fragmentManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fragmentManager = ownerFragment.getChildFragmentManager();
            } else {
                fragmentManager = ownerFragment.getFragmentManager();
            }
            adapter = new TabFragmentAdapter(getHostActivity(), fragmentManager, fragmentFactory);
        }
        viewPager.setAdapter(adapter);
        if (!tabItems.isEmpty()) {
            // The offscreen limit equals the tab count, so every page stays alive once it has been
            // created.
            viewPager.setOffscreenPageLimit(tabItems.size());
            adapter.setTabItems(tabItems);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupTabItems() {
        // Titles start formatted with an empty count, and refreshTabCounts fills in the numbers
        // later.
        tabItems.add(new TabItem(new NewsPagerSlidingTab.TabInfo("favouriteVideo",
                context.getResources().getString(R.string.ttdp_home_page_my_favorite_video_count, ""))));
        tabItems.add(new TabItem(new NewsPagerSlidingTab.TabInfo("followList",
                context.getResources().getString(R.string.ttdp_home_page_my_focus_count, ""))));
        if (params.mShowDramaHistory) {
            tabItems.add(new TabItem(new NewsPagerSlidingTab.TabInfo("dramaList",
                    context.getResources().getString(R.string.ttdp_home_page_my_drama_count, ""))));
        }
    }

    private void setupFragments() {
        FavoriteVideoFragment favoriteVideoFragment = new FavoriteVideoFragment(true, source);
        // Children skip their own entry logging, which this page does instead. Each child gets a
        // fresh param object with the shared scene, size, draw listener and luck-view flag.
        favoriteVideoFragment.disableReport();
        favoriteVideoFragment.setParams(DPWidgetUserProfileParam.get().pageType(PageType.USER_FAVORITE_VIDEO_PAGE)
                .scene(params.mScene)
                .width(params.mWidth)
                .height(params.mHeight)
                .listener(params.mIDPDrawListener)
                .setDisableLuckView(params.mDisableLuckView), extraParams);
        fragments.add(favoriteVideoFragment);

        FollowListFragment followListFragment = new FollowListFragment(true, source);
        followListFragment.disableReport();
        followListFragment.setParams(DPWidgetUserProfileParam.get().pageType(PageType.USER_FOCUS_PAGE)
                .scene(params.mScene)
                .width(params.mWidth)
                .height(params.mHeight)
                .listener(params.mIDPDrawListener)
                .setDisableLuckView(params.mDisableLuckView), extraParams);
        fragments.add(followListFragment);

        if (params.mShowDramaHistory) {
            DramaHistoryFragment dramaHistoryFragment = new DramaHistoryFragment(true, source);
            dramaHistoryFragment.disableReport();
            // Only the drama page also carries the drama detail config and the drama and drama-ad
            // listeners.
            dramaHistoryFragment.setParams(DPWidgetUserProfileParam.get().pageType(PageType.USER_DRAMA_HISTORY_PAGE)
                    .scene(params.mScene)
                    .width(params.mWidth)
                    .height(params.mHeight)
                    .listener(params.mIDPDrawListener)
                    .setDisableLuckView(params.mDisableLuckView)
                    .dramaDetailConfig(params.mDramaDetailConfig)
                    .dramaListener(params.mIDPDramaListener)
                    .dramaAdListener(params.mIDPDramaAdListener), extraParams);
            fragments.add(dramaHistoryFragment);
        }
    }

    private final TabFragmentAdapter.FragmentFactory fragmentFactory = new TabFragmentAdapter.FragmentFactory() {
        @Override
        public BaseFragment2 createFragment(boolean grayMode, int position) {
            // Returns the prebuilt instance at that position and ignores grayMode, so a position
            // must be below fragments.size().
            return fragments.get(position);
        }
    };

    private void refreshTabCounts() {
        if (likeCount >= 0) {
            tabItems.get(0).getTabInfo().setTitle(context.getResources()
                    .getString(R.string.ttdp_home_page_my_favorite_video_count, String.valueOf(likeCount)));
        }
        if (followCount >= 0) {
            tabItems.get(1).getTabInfo().setTitle(context.getResources()
                    .getString(R.string.ttdp_home_page_my_focus_count, String.valueOf(followCount)));
        }
        // Index 2 exists only when mShowDramaHistory is set, so that flag guards this access.
        if (dramaCount >= 0 && params.mShowDramaHistory) {
            tabItems.get(2).getTabInfo().setTitle(context.getResources()
                    .getString(R.string.ttdp_home_page_my_drama_count, String.valueOf(dramaCount)));
        }
        // Makes the tab strip redraw the titles that were just changed.
        slidingTab.notifyDataSetChanged();
    }

    private final EventListener userActionListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // LIKE, UN_LIKE, FOLLOW and UN_FOLLOW each move one count by one. The titles are
            // refreshed after any tracker event, including the other actions, which change no
            // count.
            if (event instanceof UserActionTracker) {
                UserActionTracker userActionTracker = (UserActionTracker) event;
                UserActionTracker.Action action = userActionTracker.getActionType();
                switch (action) {
                    case LIKE: {
                        likeCount++;
                        break;
                    }
                    case UN_LIKE: {
                        likeCount--;
                        break;
                    }
                    case FOLLOW: {
                        followCount++;
                        break;
                    }
                    case UN_FOLLOW: {
                        followCount--;
                        break;
                    }
                    default:
                        break;
                }
                refreshTabCounts();
            } else if (event instanceof AccountChangeEvent) {
                // An account change reloads the counts from the view model, and the new result
                // overwrites the event-adjusted values.
                if (viewModel != null) {
                    viewModel.loadChannels();
                }
            }
        }
    };
}
