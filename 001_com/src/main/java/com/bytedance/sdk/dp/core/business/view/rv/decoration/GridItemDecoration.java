package com.bytedance.sdk.dp.core.business.view.rv.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * Even gaps between the cells of a grid: a gap (dp, 1 by default) between columns and between
 * rows, none at the outer edges; the colour argument is kept for callers that pass one.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;

    public GridItemDecoration(Context context) {
        this(context, 0, 1);
    }

    public GridItemDecoration(Context context, int color, int spacingDp) {
        mSpacing = UIUtil.dp2px(spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = 1;
        int column = 0;
        int position = parent.getChildAdapterPosition(view);
        boolean firstRow = position == 0;
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            firstRow = ((GridLayoutManager) manager).getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            firstRow = position < spanCount;
        }
        outRect.left = column * mSpacing / spanCount;
        outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
        // The row gap goes above every row but the first: no outer edge gets one, and a page added
        // at the end leaves the offsets of the rows already shown right.
        outRect.top = firstRow ? 0 : mSpacing;
    }
}
