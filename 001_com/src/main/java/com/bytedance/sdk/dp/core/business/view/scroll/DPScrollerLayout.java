package com.bytedance.sdk.dp.core.business.view.scroll;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical scroller of a page's views (a list and what follows it) that tells its listener of
 * each vertical scroll and whether it has reached the bottom.
 */
public class DPScrollerLayout extends NestedScrollView {

    public interface OnScrollChangeListener {
        /**
         * @param scrollY    the new vertical offset
         * @param oldScrollY the vertical offset before
         * @param state      unused, 0
         */
        void onScrollChange(View parent, int scrollY, int oldScrollY, int state);
    }

    private OnScrollChangeListener mListener;

    public DPScrollerLayout(Context context) {
        super(context);
    }

    public DPScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPScrollerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null && t != oldt) {
            mListener.onScrollChange(this, t, oldt, 0);
        }
    }

    public boolean isScrollBottom() {
        return !canScrollVertically(1);
    }

    /**
     * Lays the content out again after it changed (e.g. rows were added).
     */
    public void checkLayoutChange() {
        requestLayout();
    }

    /** Scrolls so the child's top is at the top. */
    public void scrollToChild(android.view.View child) {
        if (child != null) {
            smoothScrollTo(0, child.getTop());
        }
    }

    /** How far the layout itself has scrolled. */
    public int getOwnScrollY() {
        return getScrollY();
    }
}
