/*
 * Reserves space for a divider drawable between items of a RecyclerView laid out by
 * FlexboxLayoutManager, and paints it there. getItemOffsets runs the cross-axis pass and then the
 * main-axis pass on the same outRect. Each pass writes only the edges of its own axis, so neither
 * overwrites the other. onDraw paints vertical strips and then horizontal strips beside every
 * attached child, using the same drawable and flags that decide the offsets. Every path casts the
 * layout manager to FlexboxLayoutManager, so attaching this decoration to a RecyclerView with any
 * other manager throws ClassCastException.
 */
package com.bytedance.sdk.dp.host.core.flexlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public class FlexboxItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute read once in the constructor to get the platform's default list divider.
     */
    private static final int[] THEME_ATTRS = new int[] { android.R.attr.listDivider };
    /**
     * Bit field: bit 1 turns on vertical dividers (strips above or below items) and bit 2
     * horizontal ones (strips beside items). The constructor sets 3, which is both bits.
     */
    private int dividerFlags;
    private Drawable divider;

    public FlexboxItemDecoration(Context context) {
        // The styled attributes array is recycled right after reading. The drawable may be null
        // when the theme has no list divider, and offsets and drawing call divider methods
        // directly, so a null here throws once a flag is on unless setDivider replaced it first.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(THEME_ATTRS);
        this.divider = obtainStyledAttributes.getDrawable(0);
        obtainStyledAttributes.recycle();
        this.setDividerFlags(3);
    }

    public void setDivider(Drawable divider) {
        // Rejects null so that any drawable set through here can be used without a check.
        if (divider == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        } else {
            this.divider = divider;
        }
    }

    /**
     * Flags are read on every offset and draw pass, so a change shows the next time RecyclerView
     * asks for offsets or redraws.
     */
    public void setDividerFlags(int dividerFlags) {
        this.dividerFlags = dividerFlags;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Vertical strips are painted first, so wherever the two kinds overlap the horizontal
        // strip lands on top.
        this.drawVerticalDividers(c, parent);
        this.drawHorizontalDividers(c, parent);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        // The adapter position is the key into the layout manager's flex line data. Position 0
        // returns before outRect is touched.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            return;
        }
        // With both flags off every edge is zeroed and no line data is read.
        if (!this.hasVerticalDivider() && !this.hasHorizontalDivider()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) parent.getLayoutManager();
        List<FlexLine> lines = layoutManager.getFlexLines();
        // The local named flexDirection holds getFlexWrap(). Only the value 3 changes behaviour,
        // moving the cross-axis gap from top to bottom and flipping the vertical strips below the
        // item.
        int flexDirection = layoutManager.getFlexWrap();
        this.applyCrossAxisOffsets(outRect, position, layoutManager, lines, flexDirection);
        this.applyMainAxisOffsets(outRect, position, layoutManager, lines);
    }

    private void applyMainAxisOffsets(Rect outRect, int position, FlexboxLayoutManager layoutManager, List<FlexLine> flexLines) {
        // No offset is added when no flex lines exist yet, or when the item sits in line index 0,
        // so items of the first line get none here.
        if (flexLines.size() == 0) {
            return;
        }
        int index = layoutManager.getFlexLineIndex(position);
        if (index == 0) {
            return;
        }

        // Vertical main axis: the gap goes on top, sized by the drawable's intrinsic height, and
        // with the vertical flag off top and bottom are cleared. Horizontal main axis: the gap
        // goes on the leading side (right in RTL, left otherwise), sized by intrinsic width, and
        // with the horizontal flag off left and right are left as they were.
        if (layoutManager.isMainAxisVertical()) {
            if (!this.hasVerticalDivider()) {
                outRect.top = 0;
                outRect.bottom = 0;
            } else {
                outRect.top = this.divider.getIntrinsicHeight();
                outRect.bottom = 0;
            }
        } else {
            if (!this.hasHorizontalDivider()) {
                return;
            }
            if (layoutManager.isLayoutRtl()) {
                outRect.right = this.divider.getIntrinsicWidth();
                outRect.left = 0;
            } else {
                outRect.left = this.divider.getIntrinsicWidth();
                outRect.right = 0;
            }
        }
    }

    private void applyCrossAxisOffsets(Rect outRect, int position, FlexboxLayoutManager layoutManager, List<FlexLine> flexLines, int flexDirection) {
        // Items that start a line get no cross-axis gap, and outRect keeps whatever it already
        // held.
        if (this.isFirstInLine(position, flexLines, layoutManager)) {
            return;
        }

        // Vertical main axis puts the gap on the leading side. Otherwise it goes on top, or on the
        // bottom when getFlexWrap returned 3. Example: intrinsic height 2, horizontal main axis,
        // wrap value 0, vertical flag on gives top 2 and bottom 0.
        if (layoutManager.isMainAxisVertical()) {
            if (!this.hasHorizontalDivider()) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (layoutManager.isLayoutRtl()) {
                outRect.right = this.divider.getIntrinsicWidth();
                outRect.left = 0;
            } else {
                outRect.left = this.divider.getIntrinsicWidth();
                outRect.right = 0;
            }
        } else {
            if (!this.hasVerticalDivider()) {
                outRect.top = 0;
                outRect.bottom = 0;
            } else if (flexDirection == 3) {
                outRect.bottom = this.divider.getIntrinsicHeight();
                outRect.top = 0;
            } else {
                outRect.top = this.divider.getIntrinsicHeight();
                outRect.bottom = 0;
            }
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        if (!this.hasHorizontalDivider()) {
            return;
        }
        FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) parent.getLayoutManager();
        int flexDirection = layoutManager.getFlexWrap();
        // Clamp limits for strips stretched past the child: the parent's top minus its top
        // padding, and its bottom plus its bottom padding.
        int parentTop = parent.getTop() - parent.getPaddingTop();
        int parentBottom = parent.getBottom() + parent.getPaddingBottom();
        int childCount = parent.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View assignedChild = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) assignedChild.getLayoutParams();
            int dividerLeft;
            int dividerRight;
            // The strip is one divider intrinsic width wide and sits just outside the child's
            // margin on its leading side: right of the child in RTL, left of it otherwise.
            if (layoutManager.isLayoutRtl()) {
                dividerLeft = assignedChild.getRight() + params.rightMargin;
                dividerRight = dividerLeft + this.divider.getIntrinsicWidth();
            } else {
                dividerRight = assignedChild.getLeft() - params.leftMargin;
                dividerLeft = dividerRight - this.divider.getIntrinsicWidth();
            }

            int dividerTop;
            int dividerBottom;
            // With a vertical main axis the strip spans only the child plus its margins. Otherwise
            // it is stretched by one divider height toward the side where the cross-axis gap sits.
            // Example: child top 100, top margin 4 and divider height 2 give dividerTop 94, raised
            // to parentTop if that is larger.
            if (layoutManager.isMainAxisVertical()) {
                dividerTop = assignedChild.getTop() - params.topMargin;
                dividerBottom = assignedChild.getBottom() + params.bottomMargin;
            } else if (flexDirection == 3) {
                dividerBottom = assignedChild.getBottom() + params.bottomMargin + this.divider.getIntrinsicHeight();
                dividerBottom = Math.min(dividerBottom, parentBottom);
                dividerTop = assignedChild.getTop() - params.topMargin;
            } else {
                dividerTop = assignedChild.getTop() - params.topMargin - this.divider.getIntrinsicHeight();
                dividerTop = Math.max(dividerTop, parentTop);
                dividerBottom = assignedChild.getBottom() + params.bottomMargin;
            }

            this.divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            this.divider.draw(canvas);
        }

    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView recyclerView) {
        if (!this.hasVerticalDivider()) {
            return;
        }
        FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) recyclerView.getLayoutManager();
        int flexDirection = layoutManager.getFlexWrap();
        // Same clamp limits as the horizontal pass, taken on the left and right.
        int parentLeft = recyclerView.getLeft() - recyclerView.getPaddingLeft();
        int parentRight = recyclerView.getRight() + recyclerView.getPaddingRight();
        int childCount = recyclerView.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View assignedChild = recyclerView.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) assignedChild.getLayoutParams();
            int dividerTop;
            int dividerBottom;
            // The strip is one divider intrinsic height tall, just outside the child's margin:
            // below it when getFlexWrap returned 3, above it otherwise. Example: child top 50, top
            // margin 0 and divider height 2 give top 48 and bottom 50.
            if (flexDirection == 3) {
                dividerTop = assignedChild.getBottom() + params.bottomMargin;
                dividerBottom = dividerTop + this.divider.getIntrinsicHeight();
            } else {
                dividerBottom = assignedChild.getTop() - params.topMargin;
                dividerTop = dividerBottom - this.divider.getIntrinsicHeight();
            }

            int dividerLeft;
            int dividerRight;
            // With a vertical main axis the strip also grows by one divider width toward the
            // leading side, clamped to the parent limits. With a horizontal main axis it spans
            // just the child plus its margins.
            if (layoutManager.isMainAxisVertical()) {
                if (layoutManager.isLayoutRtl()) {
                    dividerRight = assignedChild.getRight() + params.rightMargin + this.divider.getIntrinsicWidth();
                    dividerRight = Math.min(dividerRight, parentRight);
                    dividerLeft = assignedChild.getLeft() - params.leftMargin;
                } else {
                    dividerLeft = assignedChild.getLeft() - params.leftMargin - this.divider.getIntrinsicWidth();
                    dividerLeft = Math.max(dividerLeft, parentLeft);
                    dividerRight = assignedChild.getRight() + params.rightMargin;
                }
            } else {
                dividerLeft = assignedChild.getLeft() - params.leftMargin;
                dividerRight = assignedChild.getRight() + params.rightMargin;
            }
            this.divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            this.divider.draw(canvas);
        }
    }

    private boolean hasVerticalDivider() {
        // Bit tests on dividerFlags, 1 for vertical and 2 for horizontal. With flags 2, only
        // hasHorizontalDivider is true.
        return (this.dividerFlags & 1) > 0;
    }

    private boolean hasHorizontalDivider() {
        return (this.dividerFlags & 2) > 0;
    }

    private boolean isFirstInLine(int position, List<FlexLine> flexLines, FlexboxLayoutManager layoutManager) {
        // Three tests run in order. First, the element of getFlexItems at the item's line index,
        // read as a FlexLine, starts at this position. Second, the item is position 0. Third, when
        // lines exist, the last entry of flexLines ends at position - 1. A line index of -1 or
        // past the list skips the first test, and with no lines the answer is false for any
        // position above 0.
        int lineIndex = layoutManager.getFlexLineIndex(position);
        if (lineIndex != -1 && lineIndex < layoutManager.getFlexItems().size() && ((FlexLine) layoutManager.getFlexItems().get(lineIndex)).index == position) {
            return true;
        } else if (position == 0) {
            return true;
        } else if (flexLines.size() == 0) {
            return false;
        } else {
            FlexLine firstLine = flexLines.get(flexLines.size() - 1);
            return firstLine.lastIndex == position - 1;
        }
    }
}
