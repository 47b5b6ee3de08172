/*
 * A loading indicator that inflates its own layout into this frame and keeps a reference to the
 * spinner view inside it. Every visibility change on the frame is copied onto that spinner, so
 * hiding or showing the layout also hides or shows the spinner.
 */
package com.bytedance.sdk.dp.core.business.view.loading;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alralin.nounsdk.noun_lite.R;

/**
 * Loading 控件
 */

public class DPDmtLoadingLayout extends FrameLayout {

    /**
     * loading 圆圈
     */
    private View mProgress;


    public DPDmtLoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public DPDmtLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPDmtLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Because the layout is attached to this frame, the returned view is the frame itself, and
        // the lookup searches the newly inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.ttdp_layout_dmt_loading, this, true);
        mProgress = view.findViewById(R.id.ttdp_dmt_loading_double_loading_view);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The spinner reference is null until init has run, or if the layout has no view with that
        // id, so the call is only passed to the frame itself.
        if (mProgress == null) {
            return;
        }
        mProgress.setVisibility(visibility);
    }
}
