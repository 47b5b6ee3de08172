/*
 * Sizes a video frame to a fixed 375:211 ratio of its width, or to the full screen height after
 * setFullWidth(true). An invisible placeholder child at index 0 fills the frame. onMeasure
 * measures that placeholder first to learn the available width, then measures the whole frame with
 * the derived height.
 */
package com.bytedance.sdk.dp.host.core.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DPDetailVideoLayout extends FrameLayout {

    private View placeholderView;
    private boolean fullWidth = false;

    public DPDetailVideoLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DPDetailVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DPDetailVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        placeholderView = new View(context);
        placeholderView.setVisibility(INVISIBLE);

        addView(placeholderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(placeholderView, widthMeasureSpec, heightMeasureSpec);
        // For a width of 1080 px, 1080 × 211 / 375 = 607.68, which rounds to 608.
        int pHeight = Math.round((float) placeholderView.getMeasuredWidth() * 211f / 375f);
        pHeight = fullWidth ? ScreenUtils.getScreenHeight(getContext()) : pHeight;
        // Keeps the parent's height mode and replaces only the size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pHeight,
                MeasureSpec.getMode(heightMeasureSpec)));
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
        // requestLayout makes onMeasure run again with the new setting.
        requestLayout();
    }
}
