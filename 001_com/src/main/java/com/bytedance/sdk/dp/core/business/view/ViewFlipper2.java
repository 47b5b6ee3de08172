package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that keeps flipping after its window is detached and attached again (in a list,
 * a recycled row), instead of stopping for good.
 */
public class ViewFlipper2 extends ViewFlipper {

    public ViewFlipper2(Context context) {
        super(context);
    }

    public ViewFlipper2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException ignore) {
            // a receiver that was never registered
        }
    }
}
