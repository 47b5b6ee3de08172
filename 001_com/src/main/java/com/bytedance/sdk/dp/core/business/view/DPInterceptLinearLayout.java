/*
 * Lets a callback supplied by the owner take over touch handling. On every intercept check the
 * layout asks the listener; a true answer takes the gesture away from the children.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A layout whose owner decides whether it takes its children's touches (e.g. while its dialog is
 * dragged).
 */
public class DPInterceptLinearLayout extends LinearLayout {

    public interface OnInterceptListener {
        boolean needIntercept();
    }

    private OnInterceptListener mListener;

    public DPInterceptLinearLayout(Context context) {
        super(context);
    }

    public DPInterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener, or a false answer, the normal LinearLayout intercept logic decides.
        if (mListener != null && mListener.needIntercept()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
