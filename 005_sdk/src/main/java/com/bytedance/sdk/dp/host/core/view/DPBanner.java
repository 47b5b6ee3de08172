/*
 * Shows a horizontally paged banner that wraps around in both directions, with one indicator dot
 * per item. With two or more items, the adapter pads the list with a copy of the last item in
 * front and a copy of the first item at the end. When a swipe settles on a copy,
 * onPageScrollStateChanged jumps without animation to the matching real page. toPagerPosition and
 * toRealPosition convert between padded and real indices. setItemFactory must be called before the
 * first setDataList, because the adapter keeps the factory it was created with.
 */
package com.bytedance.sdk.dp.host.core.view;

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

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DPBanner extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    private ItemFactory itemFactory;
    private BannerAdapter adapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private boolean autoPlay;
    private int scrollInterval;
    private int scrollTime;

    /**
     * Pager index of the selected page in padded terms; -1 until a page is selected.
     */
    private int currentPosition = -1;
    /**
     * Real index of the highlighted dot, or -1 when no dot is highlighted.
     */
    private int currentIndicator = -1;

    public DPBanner(Context context) {
        this(context, null);
    }

    public DPBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.ttdp_banner, this);
        readAttributes(context, attrs, defStyle);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DPBanner);
        if (typedArray != null) {
            // When unset, the attributes default to auto play on, a 3000 ms interval and an 800 ms
            // scroll time.
            autoPlay = typedArray.getBoolean(R.styleable.DPBanner_ttdp_banner_auto_play, true);
            scrollInterval = typedArray.getInteger(R.styleable.DPBanner_ttdp_banner_scroll_interval, 3000);
            scrollTime = typedArray.getInteger(R.styleable.DPBanner_ttdp_banner_scroll_time, 800);
            typedArray.recycle();
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.ttdp_view_pager);
        indicatorLayout = findViewById(R.id.ttdp_indicator_layout);
        viewPager.addOnPageChangeListener(this);
    }

    public void setItemFactory(ItemFactory factory) {
        this.itemFactory = factory;
    }

    public void setDataList(List<BannerItem> list) {
        // Resetting both lets the next onPageSelected repaint a dot even when its index matches
        // the one from the old list.
        currentIndicator = -1;
        currentPosition = -1;
        if (list == null) {
            list = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new BannerAdapter(itemFactory);
        }
        // Passes a copy because setItems inserts the padding copies into the list it receives,
        // which would otherwise change the caller's list.
        adapter.setItems(new ArrayList<>(list));
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        buildIndicators();
    }

    public void setCurrentItem(int position) {
        // Takes a real index; with padding, real 0 becomes pager 1.
        position = toPagerPosition(position);
        if (position != currentPosition) {
            viewPager.setCurrentItem(position);
        }
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        // An empty list or a single item gets no dots.
        if (adapter.getRealCount() <= 1) {
            return;
        }
        for (int i = 0; i < adapter.getRealCount(); ++i) {
            View v = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ScreenUtils.dp2px(4.0F), ScreenUtils.dp2px(4.0F));
            params.setMargins(ScreenUtils.dp2px(4.0F), 0, 0, 0);
            v.setLayoutParams(params);
            v.setBackgroundResource(R.drawable.ttdp_banner_default_indicator);
            indicatorLayout.addView(v);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        setCurrentIndicator(toRealPosition(position));
        if (pageChangeListener != null) {
            // The outer listener receives the real index, while onPageScrolled passes the padded
            // position through unchanged.
            pageChangeListener.onPageSelected(toRealPosition(position));
        }
    }

    /**
     * 将真实位置恢复到首尾各1伪实体Item时情形下
     * 操作viewPager需要将position + 1
     */
    private int toPagerPosition(int position) {
        if (adapter.getRealCount() <= 1) {
            return position;
        }
        return position + 1;
    }

    /**
     * 将首尾各1伪实体Item时的position转换为真实的position
     */
    private int toRealPosition(int position) {
        // Example with three real items a, b, c: the pages are c, a, b, c, a (count 5). Pager 0
        // maps to 2, pager 4 maps to 0, and pagers 1 to 3 map to 0 to 2.
        if (adapter.getRealCount() <= 1) {
            return position;
        }
        if (position == adapter.getCount() - 1) {
            position = 0;
        } else if (position == 0) {
            position = adapter.getCount() - 3;
        } else {
            position = position - 1;
        }
        return position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (adapter.getRealCount() <= 1) {
            return;
        }
        // Jumps only once scrolling has stopped, so the swap is not visible. With count 5,
        // settling on 0 moves to 3 and settling on 4 moves to 1. The jump fires onPageSelected
        // with the same real index, so the highlighted dot does not change.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (currentPosition == 0) {
                viewPager.setCurrentItem(adapter.getCount() - 2, false);
            } else if (currentPosition == adapter.getCount() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void setCurrentIndicator(int currentIndicator) {
        if (currentIndicator == this.currentIndicator) {
            return;
        }
        int count = indicatorLayout.getChildCount();
        // The bounds checks let -1, and indices left over from a longer earlier list, pass without
        // touching a dot.
        if (currentIndicator <= count - 1 && currentIndicator >= 0) {
            indicatorLayout.getChildAt(currentIndicator).setBackgroundResource(R.drawable.ttdp_banner_select_indicator);
        }
        if (this.currentIndicator <= count - 1 && this.currentIndicator >= 0) {
            indicatorLayout.getChildAt(this.currentIndicator).setBackgroundResource(R.drawable.ttdp_banner_default_indicator);
        }
        this.currentIndicator = currentIndicator;
    }

    public int getRealCount() {
        // Returns 0 before any data has been set.
        return adapter == null ? 0 : adapter.getRealCount();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public interface ItemFactory {
        View createView(ViewGroup container, int position, BannerItem item);
    }

    static class BannerAdapter extends PagerAdapter {

        private ItemFactory itemFactory;
        private List<BannerItem> items;
        /**
         * Item count before padding; -1 until setItems runs.
         */
        private int realCount = -1;

        public BannerAdapter(ItemFactory factory) {
            itemFactory = factory;
        }

        public void setItems(List<BannerItem> list) {
            items = list;
            realCount = items == null ? 0 : items.size();
            // duplicate first and end
            if (items != null && items.size() > 1) {
                // Head and tail are read before either insert, and the front insert comes first.
                // For [a, b, c] the result is [c, a, b, c, a].
                BannerItem head = items.get(0);
                BannerItem tail = items.get(items.size() - 1);
                items.add(0, tail);
                items.add(head);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public int getRealCount() {
            return realCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (itemFactory == null) {
                throw new RuntimeException("DPBanner itemFactory can not be null");
            }
            if (items == null || items.size() <= position) {
                throw new RuntimeException("DPBanner item index out of bounds");
            }
            // The factory receives the padded position, not the real one, together with the item
            // stored at that position.
            View view = itemFactory.createView(container, position, items.get(position));
            container.addView(view);
            return view;
        }
    }

    /**
     * Marker interface with no methods; the factory receives items as they are.
     */
    public interface BannerItem<T> {

    }
}
