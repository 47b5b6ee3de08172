/*
 * A looping banner built on a ViewPager and a row of dot indicators. The adapter pads the item
 * list with a copy of the last item in front and a copy of the first at the end. When scrolling
 * settles on either copy, the banner jumps without animation to the matching real page, so swiping
 * looks endless. findRealIndex converts pager positions before they reach the indicators and the
 * outer onPageSelected listener, and findIndex maps real indices back for setCurrentItem. Lists of
 * zero or one item get no copies, no indicators and no wrap-around.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPBanner extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;

    // config
    private boolean mAutoPlay;
    private int mScrollInterval;
    private int mScrollTime;

    // data
    private List<DPBannerItem> mItemList;

    // view
    private DPBannerItemViewFactory mItemFactory;

    // param
    private int mCurrentIndex = -1;
    /**
     * Real index of the highlighted dot, or -1 when none; mCurrentIndex above holds the raw pager
     * position.
     */
    private int mCurrentIndicatorIndex = -1;
    private DPBannerPagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public DPBanner(Context context) {
        this(context, null);
    }

    public DPBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ttdp_banner, this);

        init(context, attrs, defStyleAttr);
        initView();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values come from the DPBanner styleable. Missing attributes fall back to auto play on,
        // an interval of 3000 and a scroll time of 800.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPBanner);
        if (a != null) {
            mAutoPlay = a.getBoolean(R.styleable.DPBanner_ttdp_banner_auto_play, true);
            mScrollInterval = a.getInteger(R.styleable.DPBanner_ttdp_banner_scroll_interval, 3000);
            mScrollTime = a.getInteger(R.styleable.DPBanner_ttdp_banner_scroll_time, 800);
            a.recycle();
        }
    }

    private void initView() {
        mViewPager = findViewById(R.id.ttdp_view_pager);
        mIndicatorLayout = findViewById(R.id.ttdp_indicator_layout);
        mViewPager.addOnPageChangeListener(this);
    }

    public void setItemFactory(DPBannerItemViewFactory factory) {
        mItemFactory = factory;
    }

    /**
     * The list is copied, so the copies the adapter adds never touch the caller's list, and null
     * is treated as empty. The adapter is created on the first call with whatever factory is set
     * at that moment, so setItemFactory must come first. Both indices reset to -1 so the next
     * selection highlights a dot again.
     */
    public void setDataList(List<DPBannerItem> list) {
        mCurrentIndicatorIndex = -1;
        mCurrentIndex = -1;
        if (list == null) {
            list = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new DPBannerPagerAdapter(mItemFactory);
        }
        mAdapter.setData(new ArrayList<>(list));
        mViewPager.setAdapter(mAdapter);
        mViewPager.setFocusable(true);

        addIndicator();
    }

    /**
     * Takes a real index and maps it to a pager position, so real 0 becomes position 1 when there
     * are several items. It does nothing if the pager is already there.
     */
    public void setCurrentItem(int index) {
        int targetIndex = findIndex(index);
        if (targetIndex == mCurrentIndex) {
            return;
        }
        mViewPager.setCurrentItem(targetIndex);
    }

    private void addIndicator() {
        mIndicatorLayout.removeAllViews();
        // One dot per real item, each 4 dp square with a 4 dp left margin, all starting
        // unselected.
        if (mAdapter.getRealCount() <= 1) {
            return;
        }

        for (int i = 0; i < mAdapter.getRealCount(); i++) {
            View indicatorView = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UIUtil.dp2px(4),
                    UIUtil.dp2px(4));
            params.setMargins(UIUtil.dp2px(4), 0, 0, 0);
            indicatorView.setLayoutParams(params);
            indicatorView.setBackgroundResource(R.drawable.ttdp_banner_default_indicator);
            mIndicatorLayout.addView(indicatorView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Unlike onPageScrolled, which passes the raw pager position on, this gives the outer listener
     * the real index.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        setCurrentIndicator(findRealIndex(mCurrentIndex));

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(findRealIndex(position));
        }
    }

    /**
     * With at most one item there is nothing to wrap, and the outer listener is not told of the
     * state change either. Once idle, position 0 (the copy of the last item) jumps to count-2, and
     * the last position (the copy of the first) jumps to 1. For [C,A,B,C,A] that is 0→3 and 4→1.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mAdapter.getRealCount() <= 1) {
            return;
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (mCurrentIndex == 0) {
                mViewPager.setCurrentItem(mAdapter.getCount() - 2, false);
            } else if (mCurrentIndex == mAdapter.getCount() - 1) {
                mViewPager.setCurrentItem(1, false);
            }
        }

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Real index to pager position: shifts by one past the leading copy when copies exist.
     */
    private int findIndex(int realIndex) {
        if (mAdapter.getRealCount() <= 1) {
            return realIndex;
        }

        return realIndex + 1;
    }

    /**
     * Pager position to real index. For [C,A,B,C,A] (count 5), position 4 maps to 0, position 0
     * maps to 5-3=2, and positions 1–3 map to 0–2.
     */
    private int findRealIndex(int currentIndex) {
        if (mAdapter.getRealCount() <= 1) {
            return currentIndex;
        }

        if (currentIndex == mAdapter.getCount() - 1) {
            return 0;
        } else if (currentIndex == 0) {
            return mAdapter.getCount() - 3;
        } else {
            return currentIndex - 1;
        }
    }

    /**
     * Highlights the new dot, then restores the old one. The range checks cover the initial -1 and
     * any index with no matching dot, as when one item or none produced no indicators.
     */
    private void setCurrentIndicator(int index) {
        if (index == mCurrentIndicatorIndex) {
            return;
        }
        int count = mIndicatorLayout.getChildCount();
        if (index <= (count - 1) && index >= 0) {
            mIndicatorLayout.getChildAt(index).setBackgroundResource(
                    R.drawable.ttdp_banner_select_indicator
            );
        }

        if (mCurrentIndicatorIndex <= (count - 1) && mCurrentIndicatorIndex >= 0) {
            mIndicatorLayout.getChildAt(mCurrentIndicatorIndex).setBackgroundResource(
                    R.drawable.ttdp_banner_default_indicator
            );
        }
        mCurrentIndicatorIndex = index;
    }

    /**
     * Number of items before the copies were added, or 0 before any data is set.
     */
    public int getRealCount() {
        return mAdapter == null ? 0 : mAdapter.getRealCount();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public interface DPBannerItem<T> {
        T getSource();
    }

    public interface DPBannerItemViewFactory {
        View createView(ViewGroup container, int position, DPBannerItem source);
    }

    static class DPBannerPagerAdapter extends PagerAdapter {
        private List<DPBannerItem> mItemList;
        private DPBannerItemViewFactory mItemFactory;
        /**
         * Stays -1 until setData runs; getCount counts the copies but this does not.
         */
        private int mRealCount = -1;

        public DPBannerPagerAdapter(DPBannerItemViewFactory factory) {
            mItemFactory = factory;
        }

        /**
         * Mutates the given list in place by adding the two copies, which is why DPBanner passes
         * it a fresh copy.
         */
        public void setData(List<DPBannerItem> data) {
            mItemList = data;
            mRealCount = mItemList == null ? 0 : mItemList.size();
            // 第一个拷贝到最后一个，最后一个拷贝到第一个
            if (mItemList != null && mItemList.size() > 1) {
                DPBannerItem first = mItemList.get(0);
                DPBannerItem last = mItemList.get(mItemList.size() - 1);
                mItemList.add(0, last);
                mItemList.add(first);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItemList == null ? 0 : mItemList.size();
        }

        public int getRealCount() {
            return mRealCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (mItemFactory == null) {
                throw new RuntimeException("DPBanner itemFactory can not be null");
            }

            if (mItemList == null || mItemList.size() <= position) {
                throw new RuntimeException("DPBanner item index out of bounds");
            }
            View itemView = mItemFactory.createView(container, position, mItemList.get(position));
            container.addView(itemView);
            return itemView;
        }
    }
}
