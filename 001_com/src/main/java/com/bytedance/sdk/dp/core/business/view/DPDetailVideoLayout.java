/*
 * Sizes the video area: outside full screen the height is forced to 9/16 of the given width, and
 * in full screen the parent's spec passes through unchanged. notifyFullScreen switches the mode
 * and requests a new layout so the change takes effect.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The video area of a news video page: 16:9 of the width, the whole screen in full screen.
 */
public class DPDetailVideoLayout extends FrameLayout {
    private boolean mIsFull;

    public DPDetailVideoLayout(Context context) {
        super(context);
    }

    public DPDetailVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyFullScreen(boolean full) {
        mIsFull = full;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mIsFull) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math rounds down: a width of 1080 gives 1080 × 9 / 16 = 607.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
