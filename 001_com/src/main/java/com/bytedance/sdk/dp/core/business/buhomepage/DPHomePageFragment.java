/*
 * Shows a user home page: a scrollable header, a title bar that appears once the header has
 * scrolled away, and a tab strip over a view pager. The pager holds a favorite-video list and a
 * follow list, plus a drama-history list when the param enables it. initView builds the child
 * fragments and tab delegates in the same order, because the pager factory finds a page's fragment
 * by its tab position. Tab titles show counts that come from the view model's profile data and are
 * then adjusted by like and follow events from DPBus. The fragment also logs page entry and
 * reports how long the page stayed visible.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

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
import com.bytedance.sdk.dp.core.api.rsp.UserProfileRsp;
import com.bytedance.sdk.dp.core.business.base.FragMVVMProxy;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.business.view.scroll.DPTabPinnedLayout;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragDelegate;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragPagerAdapter;
import com.bytedance.sdk.dp.core.business.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.ev.BEHomePageUserUpdate;
import com.bytedance.sdk.dp.model.ev.BEUpdateCountEvent;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;

public class DPHomePageFragment extends FragMVVMProxy<DPHomePageViewModel, DPWidgetUserProfileParam> {
    /**
     * Value passed to setFrom when the page is opened from the draw feed. It makes enterPage log
     * "click_more_mine" instead of "click_others".
     */
    public static final String FROM_DRAW_FRAGMENT = "fromDrawFragment";

    private FrameLayout mTitleBarLayout;
    private View mHeaderLayout;

    private NewsPagerSlidingTab mPagerSlidingTabStrip;
    private NewsViewPager mViewPager;
    /**
     * Child pages by tab position. They must stay index-aligned with mTabDelegateList, since
     * mFactory returns mFragmentList.get(pos).
     */
    private final ArrayList<FragProxy> mFragmentList = new ArrayList<>();
    /**
     * Tab titles in the same order as mFragmentList. Indices 0 and 1 are always filled; index 2
     * exists only when mShowDramaHistory is true.
     */
    private final ArrayList<NewsTabFragDelegate> mTabDelegateList = new ArrayList<>();

    private static final String FAVOURITE_VIDEO = "favouriteVideo";
    private static final String FOLLOW_LIST = "followList";
    private static final String DRAMA_LIST = "dramaList";
    private Context context;

    /**
     * Counts shown in the tab titles. They start at 0, are replaced by each non-null profile
     * response, and are stepped by bus events in between.
     */
    private int mDiggCount = 0;
    private int mFollowingCount = 0;
    private int mDramaCount = 0;

    private String mCategory;
    /**
     * Time from elapsedRealtime when the page was last shown. -1 means no visit is being timed.
     */
    private long mStartTime = -1L;
    private String mFrom = null;

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_home_page;
    }

    @Override
    protected void initView(View view) {
        // Stored first because initTabDelegates and updateViewPagerTitle read string resources
        // through it.
        context = view.getContext();

        // Fragments and delegates must exist before setupViewPager hands the delegates to the
        // adapter. Both lists grow only here, so calling initView twice would add duplicate tabs.
        addFragment();
        initTabDelegates();

        mTitleBarLayout = findById(R.id.ttdp_user_home_page_title_bar);

        FrameLayout backImageLayout = findById(R.id.ttdp_back_image_layout);
        mHeaderLayout = findById(R.id.ttdp_header_layout);
        DPTabPinnedLayout scrollerLayout = findById(R.id.ttdp_scroller_layout);
        scrollerLayout.setScrollListener(new DPTabPinnedLayout.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Uses the header's current measured height, so the threshold follows the header's
                // size. Example: with a 300px header, scrollY 120 hides the title bar and scrollY
                // 300 shows it.
                int mHeaderHeight = mHeaderLayout.getMeasuredHeight();
                if (scrollY < mHeaderHeight) {
                    mTitleBarLayout.setVisibility(View.GONE);
                } else {
                    mTitleBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        ImageView back = findById(R.id.ttdp_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        ImageView backInTitleBar = findById(R.id.ttdp_back_in_title_bar);
        backInTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mPagerSlidingTabStrip = findById(R.id.ttdp_pager_sliding_tab);
        setupPagerSlidingTabStrip();

        mViewPager = findById(R.id.ttdp_user_home_page_view_pager);
        setupViewPager();
        // Links the strip only after the adapter and pages are set, so the strip can read the tabs
        // from the pager.
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        // 设置隐藏
        if (mParam.mHideCloseIcon) {
            backImageLayout.setVisibility(View.INVISIBLE);
            backInTitleBar.setVisibility(View.INVISIBLE);
        } else {
            backImageLayout.setVisibility(View.VISIBLE);
            backInTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The listener is added before super runs, so count events sent while the view is being
        // set up are not missed. onDestroyView removes it.
        DPBus.getInstance().addListener(mListener);
        super.onViewCreated(view, savedInstanceState);
        // mFrom must be set through setFrom before this point for the entry to be logged as coming
        // from the draw feed.
        EventLog.enterPage(mParam, TextUtils.equals(mFrom, FROM_DRAW_FRAGMENT), EventLog.ME_TAB, mCommonParams);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Activity 已销毁或正在结束时直接关闭
        Activity activity = getMyActivity();
        if (activity != null) {
            // isDestroyed exists only from API 17. On older devices only the isFinishing check
            // below applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    activity.finish();
                    // Returning without calling super skips the base class's activity-created work
                    // for an activity that is going away.
                    return;
                }
            }
            if (activity.isFinishing()) {
                activity.finish();
                return;
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void processLogic() {
        // The observer is bound to the view lifecycle, so updates stop after onDestroyView. A null
        // response keeps the old counts but still refreshes the titles.
        mViewModel.mUserProfileData.observe(getViewLifecycleOwner(), new Observer<UserProfileRsp>() {
            @Override
            public void onChanged(@Nullable UserProfileRsp userProfileRsp) {
                if (userProfileRsp != null) {
                    mDiggCount = userProfileRsp.getTotal_digg_count();
                    mFollowingCount = userProfileRsp.getTotal_following_count();
                    mDramaCount = userProfileRsp.getTotal_drama_count();
                }
                updateViewPagerTitle();
            }
        });
        // 获取主页数据
        mViewModel.getUserProfile();

        // Uses the same draw-channel fallback as EventLog.getCategory, so the stay reports and the
        // log events name the same category.
        mCategory = CateHelper.drawChannel(mParam.mScene);
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = "hotsoon_video_detail_draw";
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // elapsedRealtime is monotonic, so the measured stay is not affected by changes to the
        // wall clock.
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        // Reports only when a show was recorded. Example: shown at 10000 and hidden at 13500
        // reports 3500 ms. Resetting to -1 stops a second hide from reporting the same visit
        // again.
        if (mCategory != null && mStartTime > 0) {
            long duration = SystemClock.elapsedRealtime() - mStartTime;
            DrawReporter.reportStayOtherPage(mCategory, EventLog.ME_TAB, mParam.mScene, duration, mCommonParams);
            mStartTime = -1L;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DPBus.getInstance().removeListener(mListener);
    }

    /**
     * Must be called before initView, since addFragment passes mFrom to each child page when it
     * creates them.
     */
    public void setFrom(String from) {
        mFrom = from;
    }

    private void setupPagerSlidingTabStrip() {
        mPagerSlidingTabStrip.setTextSize(UIUtil.sp2px(14f));
        mPagerSlidingTabStrip.setTabTextColorNormal(getResources().getColor(R.color.ttdp_white_80));
        mPagerSlidingTabStrip.setTabTextColorSelected(getResources().getColor(R.color.ttdp_white_e6));
        mPagerSlidingTabStrip.setRoundCornor(true);
        mPagerSlidingTabStrip.setEnableIndicatorAnim(false);
        mPagerSlidingTabStrip.setEnableScroll(false);
        mPagerSlidingTabStrip.setThreShold(2);
        mPagerSlidingTabStrip.setBottomDividerColor(getResources().getColor(R.color.ttdp_transparent_color));
        mPagerSlidingTabStrip.setTabContainerGravity(Gravity.CENTER);
        mPagerSlidingTabStrip.setIndicatorColor(Color.parseColor("#FACE15"));
        mPagerSlidingTabStrip.setIndicatorHeight(UIUtil.dp2px(2f));

        // The strip has no width until layout, so the indicator width is set on the first
        // pre-draw, at half the measured width (for example, 600px gives 300f). The listener then
        // removes itself, and returning false cancels that frame so the next draw uses the new
        // width.
        mPagerSlidingTabStrip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mPagerSlidingTabStrip.setIndicatorWidth(mPagerSlidingTabStrip.getMeasuredWidth() / 2.0f);
                mPagerSlidingTabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private void setupViewPager() {
        NewsTabFragPagerAdapter adapter;
        // Picks the fragment manager that matches the host's fragment type. Framework child
        // fragment managers exist only from API 17, so older devices fall back to the plain
        // fragment manager.
        if (isV4Support()) {
            adapter = new NewsTabFragPagerAdapter(getMyActivity(), mFragment.getChildFragmentManager(), mFactory);
        } else {
            FragmentManager manager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                manager = mFragmentApp.getChildFragmentManager();
            } else {
                manager = mFragmentApp.getFragmentManager();
            }
            adapter = new NewsTabFragPagerAdapter(getMyActivity(), manager, mFactory);
        }
        mViewPager.setAdapter(adapter);

        if (!mTabDelegateList.isEmpty()) {
            // Setting the limit to the tab count (for example, 3) keeps every page alive while
            // switching tabs, so each list keeps its loaded state.
            mViewPager.setOffscreenPageLimit(mTabDelegateList.size());
            adapter.setFragments(mTabDelegateList);
            adapter.notifyDataSetChanged();
        }
    }

    private void initTabDelegates() {
        // Titles are first formatted with an empty count. updateViewPagerTitle fills in the real
        // numbers once counts are known.
        mTabDelegateList.add(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(FAVOURITE_VIDEO,
                context.getResources().getString(R.string.ttdp_home_page_my_favorite_video_count, ""))));
        mTabDelegateList.add(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(FOLLOW_LIST,
                context.getResources().getString(R.string.ttdp_home_page_my_focus_count, ""))));

        if (mParam.mShowDramaHistory) {
            mTabDelegateList.add(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(DRAMA_LIST,
                    context.getResources().getString(R.string.ttdp_home_page_my_drama_count, ""))));
        }
    }

    private void addFragment() {
        // Each child gets its own param built from this page's scene, size, draw listener and
        // luck-view flag. The drama page also receives the drama detail config.
        DPFavoriteVideoFragment videoFragment = new DPFavoriteVideoFragment(true, mFrom);
        videoFragment.unnecessaryLog();
        videoFragment.setParam(DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE)
                .scene(mParam.mScene)
                .width(mParam.mWidth)
                .height(mParam.mHeight)
                .listener(mParam.mIDPDrawListener)
                .setDisableLuckView(mParam.mDisableLuckView), mCommonParams);
        mFragmentList.add(videoFragment);

        DPFollowListFragment followFragment = new DPFollowListFragment(true, mFrom);
        followFragment.unnecessaryLog();
        followFragment.setParam(DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE)
                .scene(mParam.mScene)
                .width(mParam.mWidth)
                .height(mParam.mHeight)
                .listener(mParam.mIDPDrawListener)
                .setDisableLuckView(mParam.mDisableLuckView), mCommonParams);
        mFragmentList.add(followFragment);

        if (mParam.mShowDramaHistory) {
            DPDramaHistoryFragment dramaFragment = new DPDramaHistoryFragment(true, mFrom);
            dramaFragment.unnecessaryLog();
            dramaFragment.setParam(DPWidgetUserProfileParam.get()
                    .pageType(DPWidgetUserProfileParam.PageType.USER_DRAMA_HISTORY_PAGE)
                    .scene(mParam.mScene)
                    .width(mParam.mWidth)
                    .height(mParam.mHeight)
                    .listener(mParam.mIDPDrawListener)
                    .setDisableLuckView(mParam.mDisableLuckView)
                    .dramaDetailConfig(mParam.mDramaDetailConfig), mCommonParams);
            mFragmentList.add(dramaFragment);
        }
    }

    private void updateViewPagerTitle() {
        // Negative counts, such as after more unlike or unfollow events than the profile counted,
        // leave the previous title in place.
        if (mDiggCount >= 0) {
            mTabDelegateList.get(0).getTab().setText(context.getResources()
                    .getString(R.string.ttdp_home_page_my_favorite_video_count, String.valueOf(mDiggCount)));
        }
        if (mFollowingCount >= 0) {
            mTabDelegateList.get(1).getTab().setText(context.getResources()
                    .getString(R.string.ttdp_home_page_my_focus_count, String.valueOf(mFollowingCount)));
        }
        // Also checks mShowDramaHistory, because index 2 exists in mTabDelegateList only when the
        // drama tab was added.
        if (mDramaCount >= 0 && mParam.mShowDramaHistory) {
            mTabDelegateList.get(2).getTab().setText(context.getResources()
                    .getString(R.string.ttdp_home_page_my_drama_count, String.valueOf(mDramaCount)));
        }
    }

    private final NewsTabFragPagerAdapter.FragFactory mFactory = new NewsTabFragPagerAdapter.FragFactory() {
        @Override
        public FragProxy newItemFragment(boolean preload, int pos) {
            // Returns the instance already built in addFragment rather than creating a new one.
            // The preload flag is ignored.
            return mFragmentList.get(pos);
        }
    };

    private final IBusListener mListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent be) {
            if (be instanceof BEUpdateCountEvent) {
                BEUpdateCountEvent event = (BEUpdateCountEvent) be;
                // Each event moves its count by exactly one and then refreshes every title. Events
                // other than these four change no count but still trigger the refresh.
                switch (event.getEvent()) {
                    case LIKE:
                        mDiggCount++;
                        break;
                    case UN_LIKE:
                        mDiggCount--;
                        break;
                    case FOLLOW:
                        mFollowingCount++;
                        break;
                    case UN_FOLLOW:
                        mFollowingCount--;
                        break;
                }
                updateViewPagerTitle();

            } else if (be instanceof BEHomePageUserUpdate) {
                // A user update fetches the profile again. The observer in processLogic then
                // replaces all counts with the fresh values.
                if (mViewModel != null) {
                    mViewModel.getUserProfile();
                }
            }
        }
    };
}
