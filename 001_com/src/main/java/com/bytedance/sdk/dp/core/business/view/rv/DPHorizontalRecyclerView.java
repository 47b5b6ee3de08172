/*
 * Lets a sideways list sit inside a vertically dragged parent by deciding, on each event, whether
 * the parent may take the touch. On the down, the parent is blocked. During moves it stays blocked
 * only while the finger's total sideways travel is at least its vertical travel. Any other action
 * hands control back.
 */
package com.bytedance.sdk.dp.core.business.view.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A sideways list inside a vertical page: while it is dragged sideways the page does not take the
 * touch.
 */
public class DPHorizontalRecyclerView extends RecyclerView {
    private float mDownX;
    private float mDownY;

    public DPHorizontalRecyclerView(Context context) {
        super(context);
    }

    public DPHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Blocking at the down lets the list see the first moves before the parent can
                // claim them.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of 30 px right and 10 down counts as sideways; 10 right and 30 down lets
                // the parent intercept. Equal distances count as sideways.
                boolean sideways = Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY);
                getParent().requestDisallowInterceptTouchEvent(sideways);
                break;
            default:
                // Up, cancel, and a second finger going down or up all give the parent its
                // intercepting back.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
