/*
 * Sets per-item spacing for a StaggeredGridLayoutManager list. The first span gets edgeSpacing on
 * its left and half of spacing on its right, the last span the mirror of that, and middle spans
 * half of spacing on both sides. Every item gets the full spacing below it, and adapter positions
 * 0 and 1 also get a 14dp top margin.
 */
package com.bytedance.sdk.dp.proguard.decoration;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * 错列布局间隔
 */
public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    private final int edgeSpacing;

    /**
     * width becomes the gap between items and space the gap at the outer edges.
     */
    public StaggeredSpacingDecoration(int width, int space) {
        spacing = width;
        edgeSpacing = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Both casts need a StaggeredGridLayoutManager and its LayoutParams; any other layout
        // manager throws ClassCastException.
        int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        int position = parent.getChildAdapterPosition(view);
        if (position == 0 || position == 1) {
            outRect.top = ScreenUtils.dpToPx(14.0F);
        }
        // With spacing 10 and edgeSpacing 16 over two spans, the columns get 16|5 and 5|16, so
        // adjacent items are 10 apart; with one span only this first branch runs, giving a right
        // side of spacing / 2.
        if (spanIndex == 0) {
            // left
            outRect.right = spacing / 2;
            outRect.left = edgeSpacing;
        } else if (spanIndex == spanCount - 1) {
            // right
            outRect.left = spacing / 2;
            outRect.right = edgeSpacing;
        } else {
            outRect.right = spacing / 2;
            outRect.left = spacing / 2;
        }
        outRect.bottom = spacing;
    }

}
