/*
 * Draws divider lines between the children of a linearly laid out RecyclerView and reserves room
 * for them. getItemOffsets adds dividerSize below each item in vertical mode, or to its right in
 * horizontal mode, and onDraw paints the divider drawable into that strip at the trailing edge of
 * each visible child. It can also paint a leading line at the first visible child. The setters
 * only change fields, which onDraw and getItemOffsets read on every call.
 */
package com.bytedance.sdk.dp.proguard.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 线性布局 {@link RecyclerView.LayoutManager} 用分割线
 * 支持start、end onset，偏移量
 *
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Scratch rectangles reused for every child on every draw, so no Rect is allocated per frame;
     * childRect receives each child's decorated bounds and bounds is handed to the drawable.
     */
    private final Rect childRect = new Rect();
    private final Rect bounds = new Rect();
    /**
     * Holds LinearLayout.HORIZONTAL or VERTICAL; if setOrientation rejects the value, the field
     * keeps its default 0, which is LinearLayout.HORIZONTAL.
     */
    private int orientation;

    private Drawable divider;
    private int dividerSize;

    /**
     * Insets from the left and right ends of the line, applied only in vertical mode.
     */
    private int startOffset = 0;
    private int endOffset = 0;

    private boolean showFirstDivider = false;
    private boolean showLastDivider = false;

    public DividerItemDecoration(int orientation) {
        setOrientation(orientation);
        // Defaults to a one-pixel black line.
        this.dividerSize = 1;
        this.divider = new ColorDrawable(Color.parseColor("#000000"));
    }

    public DividerItemDecoration(int orientation, @Dimension int dividerSize, @ColorInt int color) {
        this.dividerSize = dividerSize;
        this.divider = new ColorDrawable(color);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any other value is ignored and the previous orientation stays in effect.
        if (orientation != LinearLayout.HORIZONTAL && orientation != LinearLayout.VERTICAL) {
            return;
        }
        this.orientation = orientation;
    }

    /**
     * 设置分割线颜色
     *
     * @param color 分割线颜色
     */
    public void setDividerColor(@ColorInt int color) {
        this.divider = new ColorDrawable(color);
    }

    /**
     * 设置分割线尺寸
     *
     * @param dividerSize 分割线尺寸
     */
    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    public void setShowFirstDivider(boolean shown) {
        this.showFirstDivider = shown;
    }

    public void setShowLastDivider(boolean shown) {
        this.showLastDivider = shown;
    }

    public void setStartOffset(@Dimension int offset) {
        this.startOffset = offset;
    }

    public void setEndOffset(@Dimension int offset) {
        this.endOffset = offset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0 || parent.getLayoutManager() == null || divider == null) {
            return;
        }

        // The save/restore pair keeps the clipRect below from affecting later drawing on the same
        // canvas.
        c.save();

        final boolean clipToPadding = parent.getClipToPadding();
        final int width = parent.getWidth();
        final int height = parent.getHeight();
        final int parentRight = parent.getPaddingRight();
        final int parentTop = parent.getPaddingTop();
        final int parentBottom = parent.getPaddingBottom();
        final int parentLeft = parent.getPaddingLeft();
        final int size = parent.getChildCount();

        if (orientation == LinearLayout.VERTICAL) {
            int left = startOffset;
            // With clipping, the line also stops at the right padding; for example width 1080,
            // endOffset 30 and paddingRight 16 give right = 1034.
            int right = width - endOffset + (clipToPadding ? -parentRight : 0);

            if (clipToPadding) {
                c.clipRect(left, parentTop, right, height - parentBottom);
            }

            if (showFirstDivider) {
                View child = parent.getChildAt(0);
                parent.getDecoratedBoundsWithMargins(child, childRect);

                bounds.left = left;
                // Adding translationY makes the line follow a child that is being moved by an item
                // animation.
                bounds.top = (int) (childRect.top + child.getTranslationY());
                bounds.right = right;
                bounds.bottom = bounds.top + dividerSize;

                divider.setBounds(bounds);
                divider.draw(c);
            }

            // With showLastDivider off, the last visible child gets no line, although
            // getItemOffsets still reserves its strip; five children draw lines under children 0
            // to 3.
            int lastChild = showLastDivider ? size : size - 1;
            for (int i = 0; i < lastChild; i++) {
                View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, childRect);

                bounds.left = left;
                // The decorated bounds already include the dividerSize strip added by
                // getItemOffsets, so stepping back by dividerSize lands the line exactly in that
                // strip: a decorated bottom of 202 with dividerSize 2 gives a line from 200 to
                // 202.
                bounds.top = (int) (childRect.bottom + child.getTranslationY() - dividerSize);
                bounds.right = right;
                bounds.bottom = bounds.top + dividerSize;

                divider.setBounds(bounds);
                divider.draw(c);
            }
        } else {
            // In horizontal mode the line runs the full height, kept inside the vertical padding
            // when clipping; start and end offsets are not used here.
            int top = clipToPadding ? parentTop : 0;
            int bottom = height + (clipToPadding ? -parentBottom : 0);

            if (clipToPadding) {
                c.clipRect(parentLeft, top, width - parentRight, bottom);
            }

            if (showFirstDivider) {
                View child = parent.getChildAt(0);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, childRect);

                bounds.left = (int) (childRect.left + child.getTranslationX());
                bounds.top = top;
                bounds.right = bounds.left + dividerSize;
                bounds.bottom = bottom;

                divider.setBounds(bounds);
                divider.draw(c);
            }

            int lastChild = showLastDivider ? size : size - 1;
            for (int i = 0; i < lastChild; i++) {
                View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, childRect);

                // Mirrors the vertical case on the right edge: the line fills the dividerSize
                // strip at the right of each decorated bounds.
                bounds.left = (int) (childRect.right + child.getTranslationX() - dividerSize);
                bounds.top = top;
                bounds.right = bounds.left + dividerSize;
                bounds.bottom = bottom;

                divider.setBounds(bounds);
                divider.draw(c);
            }
        }

        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Every item gets the strip, the last included, whatever showLastDivider says; no room is
        // reserved at the leading edge for the first line.
        if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
