/*
 * Puts one clickable TextView per pager page in a horizontal LinearLayout inside the scroll view,
 * and onDraw paints a bottom divider plus an underline under the selected title. setViewPager adds
 * a page listener that tracks position and offset for the underline, calls select when a page is
 * chosen to recolour the titles and centre that tab, and passes every event on to the listener
 * from setOnPageChangeListener. notifyDataSetChanged rebuilds the titles from the adapter and has
 * to run again whenever the adapter's pages change. Style setters store their value, then redraw
 * or reselect.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * The tab strip over a tab pager: one title per page, the selected one coloured and underlined;
 * a tap turns the pager, turning the pager moves the underline.
 */
public class NewsPagerSlidingTab extends HorizontalScrollView {

    /** A tab: the page's id (its category) and its title. */
    public static class Tab {
        private final String mId;
        private String mText;

        public Tab(String id, String text) {
            mId = id;
            mText = text;
        }

        public String getId() {
            return mId;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }
    }

    private final LinearLayout mContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * mSelected and mOffset give the page and how far (0 to 1) it has moved toward the next one;
     * onDraw places the underline between those two tabs.
     */
    private int mSelected;
    private float mOffset;
    private int mColorNormal = Color.GRAY;
    private int mColorSelected = Color.BLACK;
    private int mIndicatorColor = 0xFFF04142;
    private int mIndicatorHeight = UIUtil.dp2px(2);
    /**
     * At 0 the underline is as wide as its tab; a positive value centres a line of that width
     * under the tab.
     */
    private int mIndicatorWidth = 0;
    private int mDividerColor = Color.TRANSPARENT;
    private int mTextSizeSp = 16;
    /**
     * 0 keeps the selected title at mTextSizeSp.
     */
    private int mTextSizeSelectedSp = 0;
    private boolean mRoundCornor = false;
    private boolean mEnableScroll = true;
    /**
     * Tab counts at or below this share the width equally; above it, titles wrap their text and
     * the strip scrolls. At 0 no non-empty strip shares the width.
     */
    private int mThreshold = 0;

    public NewsPagerSlidingTab(Context context) {
        this(context, null);
    }

    public NewsPagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and the underline would never be
        // painted.
        setWillNotDraw(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mViewPager = pager;
        // The listener is added, not set, so other listeners on the pager stay; each call to
        // setViewPager adds one more.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updating the index during the drag too keeps the underline with the finger: at
                // position 1, offset 0.4, it sits 40% of the way from tab 1 to tab 2.
                mSelected = position;
                mOffset = positionOffset;
                invalidate();
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        // With no adapter on the pager yet, the strip stays empty until notifyDataSetChanged runs
        // again.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /** Rebuilds the titles from the pager's adapter. */
    public void notifyDataSetChanged() {
        mContainer.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            CharSequence title = adapter.getPageTitle(i);
            // For a NewsTabFragPagerAdapter the Tab's text is preferred over getPageTitle.
            if (adapter instanceof NewsTabFragPagerAdapter && ((NewsTabFragPagerAdapter) adapter).getTab(i) != null) {
                title = ((NewsTabFragPagerAdapter) adapter).getTab(i).getText();
            }
            tv.setText(title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            int pad = UIUtil.dp2px(12);
            tv.setPadding(pad, 0, pad, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        // Each listener captures its own final position, so a tap turns to that
                        // title's page.
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            // With a threshold of 4 and 3 pages, each title gets width 0 and weight 1, a third of
            // the strip each; with 5 pages they wrap their text.
            mContainer.addView(tv, adapter.getCount() <= mThreshold
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Reselects the pager's current page so colours and underline match the new titles.
        select(mViewPager.getCurrentItem());
    }

    private void select(int position) {
        mSelected = position;
        // Clearing the offset leaves the underline at rest under the new tab until the next
        // onPageScrolled.
        mOffset = 0;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == position ? mColorSelected : mColorNormal);
            if (mTextSizeSelectedSp > 0) {
                ((TextView) mContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        i == position ? mTextSizeSelectedSp : mTextSizeSp);
            }
        }
        View tab = mContainer.getChildAt(position);
        if (tab != null && mEnableScroll) {
            // Centres the tab: a 200px tab at left 900 in a 1080px strip gives 900 − 440 = 460;
            // tabs near the start clamp to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tab at the selected index, nothing is painted, not even the divider.
        View tab = mContainer.getChildAt(mSelected);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mContainer.getChildAt(mSelected + 1);
        // Both edges move linearly toward the next tab; on the last tab there is no next one and
        // the underline stays.
        if (next != null && mOffset > 0) {
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        if (mIndicatorWidth > 0) {
            float center = (left + right) / 2;
            // Edges at 100 and 300 with a 40px width give an underline from 180 to 220.
            left = center - mIndicatorWidth / 2f;
            right = center + mIndicatorWidth / 2f;
        }
        int height = getHeight();
        mPaint.setColor(mDividerColor);
        // The divider is one pixel high across the whole container; the underline is painted after
        // it, on top.
        canvas.drawRect(0, height - 1, mContainer.getWidth(), height, mPaint);
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
    }

    public void setTabTextColorNormal(int color) {
        mColorNormal = color;
        // Reselecting applies the new colour to the titles already built.
        select(mSelected);
    }

    public void setTabTextColorSelected(int color) {
        mColorSelected = color;
        select(mSelected);
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        mIndicatorHeight = heightPx;
        invalidate();
    }

    public void setIndicatorWidth(int widthPx) {
        mIndicatorWidth = widthPx;
        invalidate();
    }

    public void setIndicatorWidth(float widthPx) {
        // Fractional pixels are cut off.
        setIndicatorWidth((int) widthPx);
    }

    public void setBottomDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setTextSize(int sp) {
        mTextSizeSp = sp;
        // Every title gets the new size first; select then puts back the selected size if one is
        // set.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
        select(mSelected);
    }

    public void setEnableScroll(boolean enable) {
        mEnableScroll = enable;
    }

    public void setTabContainerGravity(int gravity) {
        mContainer.setGravity(gravity);
    }

    /** The underline follows the finger (the drawing always does). */
    public void setEnableIndicatorAnim(boolean enable) {
    }

    /** Rounded underline ends (drawn square here). */
    public void setRoundCornor(boolean round) {
        mRoundCornor = round;
    }

    /** The tab count from which the strip scrolls instead of sharing the width. */
    public void setThreShold(int count) {
        mThreshold = count;
        // Here the titles only switch to equal shares; notifyDataSetChanged applies the rule both
        // ways when it rebuilds.
        if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() <= count) {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                mContainer.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        }
    }

    public int getTabTextColorNormal() {
        return mColorNormal;
    }

    public int getTabTextColorSelected() {
        return mColorSelected;
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public int getIndicatorWidth() {
        return mIndicatorWidth;
    }

    public int getTextSize() {
        return mTextSizeSp;
    }

    /** The selected title's size; 0 keeps it at the normal size. */
    public int getTextSizeSelected() {
        return mTextSizeSelectedSp;
    }

    public void setTextSizeSelected(int sp) {
        mTextSizeSelectedSp = sp;
        // Reselecting sizes the titles at once: the selected one at this size, the others at the
        // normal size.
        select(mSelected);
    }

    public boolean getRoundCornor() {
        return mRoundCornor;
    }

    /** Whether the underline grows and shrinks while it moves (it keeps its width here). */
    public void setEnableIndicatorScale(boolean enable) {
    }
}
