package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame around a sideways list that reports a drag past the list's end: how far (negative
 * toward the end) and whether the list was at its end.
 */
public class DPOverScrollLayout extends FrameLayout {

    public interface ScrollListener {
        void onScroll(int dy, boolean bottomReached);
    }

    private ScrollListener mListener;
    private float mDownX;

    public DPOverScrollLayout(Context context) {
        super(context);
    }

    public DPOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener listener) {
        mListener = listener;
    }

    private boolean atEnd() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // the list may sit in a layout of its own inside this frame
        if (child instanceof ViewGroup && !child.canScrollHorizontally(1) && ((ViewGroup) child).getChildCount() > 0) {
            child = ((ViewGroup) child).getChildAt(0);
        }
        return child == null || !child.canScrollHorizontally(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onScroll((int) (ev.getX() - mDownX), atEnd());
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
