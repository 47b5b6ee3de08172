/*
 * Lets the comment panel be pulled down. onInterceptTouchEvent takes over the gesture once the
 * finger has moved down past the touch slop and no child can still scroll up. onTouchEvent then
 * moves the panel with the finger. Letting go past a quarter of the height calls the listener; the
 * panel always returns to translation 0 itself, so closing it is up to the listener.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The comment panel of a draw video: it can be dragged down; let go past a quarter of its height
 * it tells the listener (the panel closes), else it springs back.
 */
public class DPDrawDragView extends FrameLayout {

    public interface onDragListener {
        void onRelease();
    }

    private final int mTouchSlop;
    private onDragListener mListener;
    private float mDownY;
    private boolean mDragging;

    public DPDrawDragView(Context context) {
        this(context, null);
    }

    public DPDrawDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(onDragListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y is used because the view itself moves, and coordinates relative to the
            // view would shift as the translation changes.
            mDownY = ev.getRawY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawY() - mDownY > mTouchSlop
                && !canChildScrollUp()) {
            // Only a downward move beyond the slop counts; upward moves, or moves while content
            // can still scroll up, leave the touches to the children.
            mDragging = true;
        }
        return mDragging;
    }

    private boolean canChildScrollUp() {
        return canScrollUp(this);
    }

    // whether a view under the group (the comment page, however deep) can still scroll up
    private static boolean canScrollUp(ViewGroup group) {
        // Walks the whole subtree, so any descendant that can scroll up, however deeply nested,
        // blocks the drag; for example, a list scrolled part way down.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.canScrollVertically(-1)
                    || (child instanceof ViewGroup && canScrollUp((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Upward movement is clamped to 0, so the panel never rises above its place.
        float dy = Math.max(0, ev.getRawY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // With a height of 800, letting go at dy 201 calls onRelease while 200 springs
                // back; a cancelled gesture past the quarter also calls it.
                if (dy > getHeight() / 4f && mListener != null) {
                    mListener.onRelease();
                }
                // Reset even after onRelease, so the panel is back in place whatever the listener
                // does.
                setTranslationY(0);
                return true;
            default:
                return true;
        }
    }
}
