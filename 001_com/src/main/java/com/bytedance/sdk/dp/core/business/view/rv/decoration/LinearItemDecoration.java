/*
 * Reserves space around the rows of a linear RecyclerView in getItemOffsets and paints solid
 * rectangles into that space in onDraw. Both methods decide from the adapter position and the item
 * count whether a row gets a gap before it, after it or both, so each divider is drawn into the
 * room its offset left. The setters change fields that both passes read, so a change shows after
 * the next layout and draw.
 */
package com.bytedance.sdk.dp.core.business.view.rv.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of the given thickness (spacing, 1 px unless set) and colour between the rows of a
 * linear list, vertical (1) or horizontal (0); the margins shorten it at both ends, and it can also
 * be drawn before the first row (startDraw) and after the last (endDraw).
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thickness in pixels, used both for the reserved gap and for the drawn rectangle.
     */
    private int mSpacing;
    /**
     * mMarginLeft and mMarginRight shorten the dividers of vertical lists only; horizontal
     * dividers span the full padded height.
     */
    private int mMarginLeft;
    private int mMarginRight;
    private boolean mStartDraw = false;
    private boolean mEndDraw = false;

    public LinearItemDecoration(int orientation) {
        this(orientation, 1, 0);
    }

    public LinearItemDecoration(int orientation, int spacing, int color) {
        mOrientation = orientation;
        mSpacing = spacing;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
    }

    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }

    public void setStartDraw(boolean startDraw) {
        mStartDraw = startDraw;
    }

    public void setEndDraw(boolean endDraw) {
        mEndDraw = endDraw;
    }

    private boolean isVertical() {
        // Any orientation other than RecyclerView.VERTICAL (1) is treated as horizontal.
        return mOrientation == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Example with 3 rows and neither flag set: rows 0 and 1 get mSpacing after them and row 2
        // gets nothing. With endDraw, row 2 gets it too; with startDraw, row 0 also gets it
        // before.
        int before = position == 0 && mStartDraw ? mSpacing : 0;
        int after = position < count - 1 || mEndDraw ? mSpacing : 0;
        if (isVertical()) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        // Only attached children are visited, so dividers are painted only for rows on screen, and
        // onDraw paints beneath the rows themselves.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (isVertical()) {
                int left = parent.getPaddingLeft() + mMarginLeft;
                int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
                if (position == 0 && mStartDraw) {
                    // The row's own margin is stepped over, so the rectangle fills the offset
                    // space just outside it: above the first row here, below each row in the next
                    // branch.
                    int bottom = child.getTop() - lp.topMargin;
                    c.drawRect(left, bottom - mSpacing, right, bottom, mPaint);
                }
                if (position < count - 1 || mEndDraw) {
                    int top = child.getBottom() + lp.bottomMargin;
                    c.drawRect(left, top, right, top + mSpacing, mPaint);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                if (position == 0 && mStartDraw) {
                    int right = child.getLeft() - lp.leftMargin;
                    c.drawRect(right - mSpacing, top, right, bottom, mPaint);
                }
                if (position < count - 1 || mEndDraw) {
                    int left = child.getRight() + lp.rightMargin;
                    c.drawRect(left, top, left + mSpacing, bottom, mPaint);
                }
            }
        }
    }
}
