/*
 * Hosts a row of category tabs over a ViewPager, with one DPNewsOneTabFragment page per channel.
 * initData loads the channels for the widget scene and registers a bus listener. initView then
 * builds the pager adapter and its pages in initListener and styles the tab strip in iniTabs.
 * mCurrentFragmentIndex tracks the selected page, and visibility, hidden state, refresh,
 * scroll-to-top and ad release are forwarded to that page alone. setWidgetParams has to run before
 * these lifecycle steps, since initView reads mWidgetParams without a null check. When the
 * personal recommendation setting changes, the bus listener relabels the recommend/home tab.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragDelegate;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragPagerAdapter;
import com.bytedance.sdk.dp.core.business.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.NewsCfg;
import com.bytedance.sdk.dp.model.ev.BEPersonalRec;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPNewsTabsFragment extends FragMvpProxy<NewsPresenter> implements NewsContract.View {
    /**
     * Argument key; when present in the fragment arguments, its int value picks the first page
     * instead of getInitTabIndex.
     */
    public static final String LAST_SELECTED_ITEM_POS = "last_selected_item_pos";
    private List<NewsCfg.Channel> mSelectedChannels = new ArrayList<>();
    private NewsPagerSlidingTab mTabStrip;
    private NewsViewPager mViewPager;
    private NewsTabFragPagerAdapter mPagerAdapter;
    private int mCurrentFragmentIndex;
    /**
     * With no id and a negative position, getInitTabId falls back to getDefaultInitTabId, and
     * getInitTabIndex returns 0 if that id gives no valid position.
     */
    private String mInitTabId = null;
    private int mInitTabPosition = -1;
    private DPWidgetNewsParams mWidgetParams;

    /**
     * Only page selection matters here: it keeps mCurrentFragmentIndex in step with the pager so
     * later forwarding reaches the visible page.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mCurrentFragmentIndex != position) {
                mCurrentFragmentIndex = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void processLogic() {
        super.processLogic();
    }

    @Override
    protected NewsPresenter bindPresenter() {
        return new NewsPresenter();
    }

    @Override
    public void showError() {

    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_news_frag_tabs;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Channels must be loaded here, before initView, because getTabFragmentDelegates builds
        // the tabs from mSelectedChannels.
        initChannelData();
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    protected void initView(View fragView) {
        if (!mWidgetParams.mDisableLuckView) {
            addOtherView(LuckInfo.createLuckView(getContext(), DPLuck.SCENE_NEWS_FEED_TABS));
        }
        mTabStrip = findById(R.id.ttdp_news_tab_channel);
        mViewPager = findById(R.id.ttdp_news_vp_content);

        // initListener gives mViewPager its adapter before iniTabs binds the tab strip to the
        // pager.
        initListener();
        iniTabs();

        if (!mWidgetParams.mDisableLuckView && LuckInfo.sNewsListener != null) {
            LuckInfo.sNewsListener.onNotifyToast();
        }
    }

    private void iniTabs() {
        mTabStrip.setTabTextColorNormal(getResources().getColor(R.color.ttdp_news_tab_text_color));
        mTabStrip.setTabTextColorSelected(Color.parseColor(SettingData.getInstance().getTopCateHighlightColor()));
        mTabStrip.setIndicatorColor(Color.parseColor(SettingData.getInstance().getTopCateUnderlineColor()));
        mTabStrip.setRoundCornor(true);
        mTabStrip.setEnableIndicatorAnim(true);
        mTabStrip.setIndicatorWidth(UIUtil.dp2px(20));
        // Extra-large font scales the channel text size by 1.3, truncated to int: a 15 px
        // dimension gives 19 px.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            mTabStrip.setTextSize((int) (mTabStrip.getContext().getResources().getDimension(R.dimen.ttdp_news_channel_text_size) * 1.3f));
        }
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void onLoadRefresh(boolean success, List items) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the current page gets the hint; pages kept offscreen are left as they are.
        if (mPagerAdapter != null && mCurrentFragmentIndex >= 0) {
            FragProxy fragment = mPagerAdapter.getNewsFragment(mCurrentFragmentIndex);
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (mPagerAdapter != null && mCurrentFragmentIndex >= 0) {
            FragProxy fragment = mPagerAdapter.getNewsFragment(mCurrentFragmentIndex);
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        if (mWidgetParams != null) {
            // The timer task is looked up by the widget params hash code; the tab flag is true
            // while this fragment is shown and false once hidden, and every page then refreshes
            // its ad key.
            InsertTimerManager.getInstance().changeStatus4Tab(mWidgetParams.hashCode(), true);
        }
        for (int i = 0; i < mPagerAdapter.getNewsFragmentsSize(); i++) {
            mPagerAdapter.getNewsFragment(i).setAdKey();
        }
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        if (mWidgetParams != null) {
            InsertTimerManager.getInstance().changeStatus4Tab(mWidgetParams.hashCode(), false);
        }
        for (int i = 0; i < mPagerAdapter.getNewsFragmentsSize(); i++) {
            mPagerAdapter.getNewsFragment(i).setAdKey();
        }
    }

    private void initChannelData() {
        mSelectedChannels.clear();
        // With no widget params the scene stays empty and CateHelper gets an empty string.
        String scene = "";
        if (mWidgetParams != null) {
            scene = mWidgetParams.mScene;
        }
        mSelectedChannels.addAll(CateHelper.newsChannel(scene));
    }

    public void initListener() {
        // The support-library path takes the child manager of the support fragment. The platform
        // path uses the child manager on API 17 and above and falls back to the plain fragment
        // manager below that, since getChildFragmentManager is only available from API 17.
        if (isV4Support()) {
            mPagerAdapter = new NewsTabFragPagerAdapter(getMyActivity(), mFragment.getChildFragmentManager(), mFactory);
        } else {
            FragmentManager fm;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fm = mFragmentApp.getChildFragmentManager();
            } else {
                fm = mFragmentApp.getFragmentManager();
            }

            mPagerAdapter = new NewsTabFragPagerAdapter(getMyActivity(), fm, mFactory);
        }

        List<NewsTabFragDelegate> entities = getTabFragmentDelegates();
        // The adapter is set before the empty check, so the pager has an adapter even when there
        // are no channels and no pages.
        mViewPager.setAdapter(mPagerAdapter);
        if (entities == null || entities.isEmpty()) {
            return;
        }
        mViewPager.setOffscreenPageLimit(getOffscreenPageLimit(entities.size()));
        mPagerAdapter.setFragments(entities);
        mPagerAdapter.notifyDataSetChanged();
        mCurrentFragmentIndex = getInitTabIndex();
        // The saved position wins over the computed initial tab. The index is then read back from
        // the pager, because ViewPager clamps setCurrentItem to the valid page range.
        if (getArguments() != null && getArguments().containsKey(LAST_SELECTED_ITEM_POS)) {
            mViewPager.setCurrentItem(getArguments().getInt(LAST_SELECTED_ITEM_POS), false);
        } else {
            mViewPager.setCurrentItem(mCurrentFragmentIndex);
        }
        mCurrentFragmentIndex = mViewPager.getCurrentItem();
    }

    /**
     * Builds each page on demand. Every page shares the widget params and asks this fragment
     * whether the tabs are visible. Its arguments carry the tab's category id, or __all__ when the
     * tab is missing or its id is empty, plus the page index. The first flag decides which wrapped
     * fragment receives those arguments.
     */
    private final NewsTabFragPagerAdapter.FragFactory mFactory = new NewsTabFragPagerAdapter.FragFactory() {
        @Override
        public FragProxy newItemFragment(boolean first, int position) {
            DPNewsOneTabFragment fragment = new DPNewsOneTabFragment(mWidgetParams, true);
            fragment.setNewsTabsListener(new INewsTabsListener() {
                @Override
                public boolean isTabsVisible() {
                    return isFragVisible();
                }
            });
            String categoryId = "__all__";
            NewsPagerSlidingTab.Tab tab = mPagerAdapter.getTab(position);
            if (tab != null && !TextUtils.isEmpty(tab.getId())) {
                categoryId = tab.getId();
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_category", categoryId);
            bundle.putInt("key_tabs_index", position);
            if (first) {
                fragment.getFragment().setArguments(bundle);
            } else {
                fragment.getFragment2().setArguments(bundle);
            }
            return fragment;
        }
    };

    private List<NewsTabFragDelegate> getTabFragmentDelegates() {
        List<NewsTabFragDelegate> entities = new ArrayList<>();
        // Returns null rather than an empty list when there are no channels; initListener treats
        // both as no pages.
        if (mSelectedChannels.isEmpty()) {
            return null;
        }
        for (NewsCfg.Channel channel : mSelectedChannels) {
            NewsTabFragDelegate delegate = new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(channel.getCategory(), channel.getName()));
            // The recommend and home labels swap according to the personal recommendation setting:
            // 0 shows home, 1 shows recommend, and any other value keeps the channel's own name.
            if ("推荐".contentEquals(delegate.getTab().getText()) && SettingData.getInstance().getPersonalRec() == 0) {
                delegate.getTab().setText("首页");
            }
            if ("首页".contentEquals(delegate.getTab().getText()) && SettingData.getInstance().getPersonalRec() == 1) {
                delegate.getTab().setText("推荐");
            }
            entities.add(delegate);
        }
        return entities;
    }

    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            if (busEvent instanceof BEPersonalRec) {
                LG.d("PersonalRec", "personal rec has been changed, event received");
                if (mPagerAdapter == null)
                    return;
                // Finds the first tab labelled either recommend or home; if there is none, nothing
                // changes.
                int position = -1;
                for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                    NewsPagerSlidingTab.Tab tab = mPagerAdapter.getTab(i);
                    if ("推荐".contentEquals(tab.getText()) || "首页".contentEquals(tab.getText())) {
                        position = i;
                        break;
                    }
                }
                if (position < 0) {
                    return;
                }
                int personalRec = SettingData.getInstance().getPersonalRec();
                LG.d("PersonalRec", "personal rec has been changed, event received, value = " + personalRec);
                // Unlike the initial build, any value other than 1 here sets the home label.
                if (personalRec == 1) {
                    NewsPagerSlidingTab.Tab tab = mPagerAdapter.getTab(position);
                    tab.setText("推荐");
                } else {
                    NewsPagerSlidingTab.Tab tab = mPagerAdapter.getTab(position);
                    tab.setText("首页");
                }
            }
        }
    };

    private int getInitTabIndex() {
        // Example: with mInitTabId set to a category that sits at position 2, the pager starts on
        // page 2; an id the adapter cannot find gives a negative index and the result falls back
        // to 0.
        if (getInitTabId() != null && mPagerAdapter != null) {
            int index = getTabPosition(getInitTabId());
            if (index >= 0) {
                return index;
            }
        }
        return 0;
    }

    public String getInitTabId() {
        // The order of preference is an explicit id, then an explicit position turned into its id,
        // then the default id.
        if (!TextUtils.isEmpty(mInitTabId)) {
            return mInitTabId;
        } else if (mInitTabPosition >= 0) {
            return getTabId(mInitTabPosition);
        }
        return getDefaultInitTabId();
    }

    protected String getDefaultInitTabId() {
        return "";
    }

    protected String getTabId(int position) {
        return mPagerAdapter.getTabIdByPosition(position);
    }

    protected int getTabPosition(String id) {
        return mPagerAdapter.getTabPositionById(id);
    }

    public void setWidgetParams(@NonNull DPWidgetNewsParams params) {
        mWidgetParams = params;
    }

    /**
     * Clamps the pager's offscreen limit to between 1 and the page count, preferring a positive
     * widget setting. Example: with 5 pages, a setting of 0 gives 5, 3 gives 3 and 8 gives 5.
     */
    private int getOffscreenPageLimit(int pageCount) {
        int offscreenPageLimit = pageCount;
        if (mWidgetParams != null && mWidgetParams.mOffscreenPageLimit > 0) {
            offscreenPageLimit = mWidgetParams.mOffscreenPageLimit;
        }
        if (offscreenPageLimit < 1) {
            offscreenPageLimit = 1;
        }
        if (offscreenPageLimit > pageCount) {
            offscreenPageLimit = pageCount;
        }

        return offscreenPageLimit;
    }

    @Override
    public void refresh() {
        // Does nothing once the activity is gone or finishing, so no page is reloaded during
        // teardown.
        if (getMyActivity() == null || getMyActivity().isFinishing())
            return;

        if (mPagerAdapter != null) {
            mPagerAdapter.refresh(mCurrentFragmentIndex);
        }
    }

    @Override
    public void scrollToTop() {
        if (getMyActivity() == null || getMyActivity().isFinishing())
            return;

        if (mPagerAdapter != null) {
            mPagerAdapter.scrollToTop(mCurrentFragmentIndex);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with addListener in initData, so bus events stop reaching a detached fragment.
        DPBus.getInstance().removeListener(mBusListener);

        if (mPagerAdapter != null && mCurrentFragmentIndex >= 0) {
            FragProxy fragment = mPagerAdapter.getNewsFragment(mCurrentFragmentIndex);
            if (fragment instanceof DPNewsOneTabFragment) {
                ((DPNewsOneTabFragment) fragment).releaseAdInteraction();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if (mWidgetParams != null) {
            // Ads are cleared under the same widget params hash code that onFragmentShow and
            // onFragmentHide pass to InsertTimerManager.
            AdManager.inst().clear(mWidgetParams.hashCode());
        }
    }
}
