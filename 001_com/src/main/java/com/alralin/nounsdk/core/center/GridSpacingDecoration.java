/*
 * Reserves and paints gaps between items of a RecyclerView laid out by GridLayoutManager or
 * StaggeredGridLayoutManager. getItemOffsets shares the horizontal spacing across each row's
 * columns and adds a bottom gap to every row except the last. onDraw fills those same gaps with
 * the constructor's color. Both paths ask getSpanCount for the column count and isLastLine whether
 * the bottom gap is dropped.
 */
package com.alralin.nounsdk.core.center;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * RecyclerView自定义分割线，适用于grid布局分割线的设置
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;//水平方向间距
    /**
     * The constructor sets this equal to spacing; it is the gap below each row.
     */
    private int verticalSpacing;
    private Paint paint;

    /**
     * 通过代码给RecyclerView一个有固定间距的分割线
     *
     * @param spacing 分割线间距
     * @param color   分割线颜色
     */
    public GridSpacingDecoration(int spacing, @ColorInt int color) {
        this.spacing = spacing;
        this.verticalSpacing = spacing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(android.graphics.Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The column is taken as position % span, which holds only while each item occupies a
        // single span.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int mSpanCount = getSpanCount(parent);
        int adapterItemCount = parent.getAdapter().getItemCount();
        boolean isLastLine = isLastLine(parent, position, mSpanCount, adapterItemCount);
        //水平平分左右空间
        int totalSpace = (mSpanCount - 1) * spacing / mSpanCount;
        int rightSpace = totalSpace - position % mSpanCount * (spacing - totalSpace);
        int mLeft = position % mSpanCount * (spacing - totalSpace);
        //最后一行不留下边距
        int mRight = rightSpace;
        int mTop = 0;
        int mBottom = !isLastLine ? verticalSpacing : 0;
        //设置间隔
        outRect.set(mLeft, mTop, mRight, mBottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    //绘制分割线
    private void drawDividers(Canvas c, RecyclerView parent) {
        // For each attached child this draws a bar below it as tall as verticalSpacing and a bar
        // to its right as wide as spacing, the right bar reaching down through the bottom gap. On
        // the last line both bars stop at the child's bottom, so nothing is painted below it.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int mSpanCount = getSpanCount(parent);
            boolean isLastLine = isLastLine(parent, params.getViewLayoutPosition(), mSpanCount, parent.getAdapter().getItemCount());
            final int rightStart = child.getRight() + params.rightMargin; //竖直分割线的左坐标
            final int bottomStart = child.getBottom() + params.bottomMargin; //水平分割线的上坐标
            final int rightStop = rightStart + spacing; //竖直分割线的右坐标
            final int bottomStop = bottomStart + verticalSpacing; //水平分割线的下坐标
            int bottomDrawEnd = isLastLine ? bottomStart : bottomStop;
            if (paint != null) {
                c.drawRect(child.getLeft(), bottomStart, child.getRight(), bottomDrawEnd, paint);//绘制水平方向的分割线
            }
            int rightDrawEnd = isLastLine ? child.getBottom() : child.getBottom() + verticalSpacing;
            if (paint != null) {
                c.drawRect(rightStart, child.getTop(), rightStop, rightDrawEnd, paint);//绘制竖直方向的分割线
            }
        }
    }

    /**
     * 判断item是否处于最后一行
     *
     * @param position 布局显示item的position
     */
    private boolean isLastLine(RecyclerView parent, int position, int mSpanCount, int adapterItemCount) {
        // Grid case: the row count is ceil(count/span) and the item's row is position/span+1. With
        // 7 items and span 3 there are 3 rows, so position 6 is on the last line and position 5 is
        // not.
        int lastRawCount;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int totalCount = adapterItemCount;
            lastRawCount = totalCount % mSpanCount == 0 ? totalCount / mSpanCount : totalCount / mSpanCount + 1;
            int currentRaw = position / mSpanCount + 1;
            if (lastRawCount == currentRaw) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                int totalCount = adapterItemCount;
                // The last row is taken as the trailing count % span items. When the count divides
                // evenly the last row holds a full span of items.
                int lastRawHaveItem = totalCount % mSpanCount;
                if (lastRawHaveItem == 0) {
                    lastRawHaveItem = mSpanCount;
                }
                if (position >= totalCount - lastRawHaveItem) {
                    return true;
                }
            } else {
                // In a horizontal staggered grid a line is a group of span positions, so the item
                // closing each group (2, 5, 8 with span 3) counts as last.
                if ((position + 1) % mSpanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    //获取RecyclerView对应的列数
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any other layout manager gets -1, and that value goes straight into the divisions in
        // getItemOffsets.
        int mSpanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            mSpanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            mSpanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return mSpanCount;
    }
}
