/*
 * Lays out every item on each layout pass, left to right from the padding, starting a new row when
 * the next item would pass the right padding. Each row is as tall as its tallest item. Of the
 * three settings, layout reads only the wrap flag, and each setter asks for a new layout.
 */
package com.bytedance.sdk.dp.core.business.flexlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the items out in rows from the start, wrapping to the next row when one is full (the row
 * direction, wrap and start justification the labels use).
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private final Rect mDecor = new Rect();
    /**
     * 1 by default; 0 turns wrapping off, so every item goes on one row even past the right edge.
     */
    private int mFlexWrap = 1;
    private int mFlexDirection = 0;
    private int mJustifyContent = 0;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        mJustifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every attached view is scrapped and all items are added and measured again, so the whole
        // list is laid out each pass.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            // x > left keeps an item wider than the row on a row of its own instead of wrapping
            // forever; e.g. width 300, items 120 wide: the third starts at 240, and 240 + 120 >
            // 300, so it moves to the next row.
            if (mFlexWrap != 0 && x > left && x + w > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecorated(child, x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
