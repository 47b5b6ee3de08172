/*
 * Draws grid lines around the items of a GridLayoutManager or StaggeredGridLayoutManager list,
 * using a GradientDrawable loaded from a resource. getItemOffsets reserves dividerSize to the
 * right of and below each item, dropping one of the two for items it judges to be in the last row
 * or column. onDraw paints a bottom strip and a right strip for every visible child. Both methods
 * read the span count from the layout manager on each call.
 */
package com.bytedance.sdk.dp.proguard.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final Rect bounds = new Rect();
    /**
     * The second constructor calls mutate() before recoloring, so the new color does not change
     * other drawables loaded from the same resource.
     */
    private final GradientDrawable divider;
    private final int dividerSize;

    public GridDividerDecoration(Context context) {
        if (context == null) {
            // A null context falls back to InnerManager.getContext().
            context = InnerManager.getContext();
        }
        divider = (GradientDrawable) context.getResources().getDrawable(R.drawable.ttdp_gird_divider);
        dividerSize = ScreenUtils.dpToPx(1.0F);
    }

    public GridDividerDecoration(Context context, int dividerColor, int dividerSize) {
        if (context == null) {
            context = InnerManager.getContext();
        }
        divider = (GradientDrawable) context.getResources().getDrawable(R.drawable.ttdp_gird_divider).mutate();
        divider.setColor(dividerColor);
        // The size argument is taken as dp and converted to pixels.
        this.dividerSize = ScreenUtils.dpToPx(dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (divider == null) {
            return;
        }

        // Stays -1 for any other layout manager; (pos + 1) % -1 is always 0, so every right strip
        // is then drawn with zero width.
        int spanCount = -1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // bottom
            {
                bounds.left = child.getLeft() - params.leftMargin;
                // The bottom strip reaches dividerSize past the right margin, so it covers the
                // corner where it meets the right strip.
                bounds.right = child.getRight() + params.rightMargin + dividerSize;
                bounds.top = child.getBottom() + params.bottomMargin;
                bounds.bottom = bounds.top + dividerSize;

                divider.setBounds(bounds);
                divider.draw(c);
            }

            // right
            {
                bounds.top = child.getTop() - params.topMargin;
                bounds.bottom = child.getBottom() + params.bottomMargin;
                bounds.left = child.getRight() + params.rightMargin;
                bounds.right = bounds.left + dividerSize;

                int pos = parent.getChildAdapterPosition(child);
                // Right strips in the last column collapse to zero width; with spanCount 3 this
                // happens at positions 2, 5 and 8.
                if ((pos + 1) % spanCount == 0) {
                    bounds.right = bounds.left;
                }

                divider.setBounds(bounds);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        int spanCount = -1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
        }

        int itemCount = adapter.getItemCount();
        // Finds where the last row starts: 10 items over 3 spans leave 1 in the last row, so
        // lowerBound is 9; 9 items give remainder 0, which counts as a full row of 3, so
        // lowerBound is 6.
        int lastRowCount = itemCount % spanCount;
        if (lastRowCount == 0) {
            lastRowCount = spanCount;
        }
        int lowerBound = itemCount - lastRowCount;

        boolean lastRow = false;
        boolean lastCol = false;
        if (manager instanceof GridLayoutManager) {
            lastRow = itemPosition >= lowerBound;
            lastCol = (itemPosition + 1) % spanCount == 0;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) manager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                lastRow = itemPosition >= lowerBound;
                lastCol = (itemPosition + 1) % spanCount == 0;
            } else {
                // A horizontal staggered grid lays spans out down the screen, so the roles of row
                // and column swap.
                lastRow = (itemPosition + 1) % spanCount == 0;
                lastCol = itemPosition >= lowerBound;
            }
        }

        // The last row is checked first, so an item in both the last row and the last column still
        // gets a right offset and no bottom offset.
        if (lastRow) {
            outRect.set(0, 0, dividerSize, 0);
        } else if (lastCol) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }
    }
}
