/*
 * A pull-to-refresh header that wraps a DPNewsFrameView in an inflated layout with a transparent
 * background. During the drag, setHeight turns the pull distance into a progress value for the
 * frame view. When the refresh starts, it runs the frame view's animation. All callbacks for floor
 * changes and the pull and release states do nothing.
 */
package com.bytedance.sdk.dp.core.business.view.news;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.sdk.dp.core.business.view.refresh.DPBaseRefreshView;
import com.alralin.nounsdk.noun_lite.R;

public class DPNewsRefreshView extends DPBaseRefreshView {

    private DPNewsFrameView mFrameView;
    private View mRootView;

    public DPNewsRefreshView(Context context) {
        super(context);
        init(context);
    }

    public DPNewsRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        // The layout is inflated into this view, so both lookups search its children. Either one
        // is null if the layout lacks that id.
        inflate(context, R.layout.ttdp_news_refresh_view2, this);
        mFrameView = (DPNewsFrameView) findViewById(R.id.ttdp_news_refresh_frame);
        mRootView = findViewById(R.id.ttdp_news_refresh_view);
    }

    @Override
    public void setToFirstFloor() {
    }

    @Override
    public void setHeight(float height, float width, float p) {
        // The pull height is taken as a fraction of the width: a height of 60 with a width of 120
        // gives 0.5, and a height of 150 gives 1.25, which is capped at 1. A zero width with a
        // positive height gives Infinity, which is also capped.
        float progress = height / width;
        if (progress > 1f) {
            progress = 1f;
        }

        if (mFrameView != null) {
            mFrameView.setProgress(progress);
        }
    }

    @Override
    public void setToSecondFloor() {

    }

    @Override
    public void setRefresh() {

        if (mFrameView != null) {
            // Starts the frame view's six-cycle animation from progress 0, replacing whatever
            // progress the drag had set.
            mFrameView.startAnimator();
        }
    }

    @Override
    public void setPullToRefresh() {

    }

    @Override
    public void setReleaseToRefresh() {

    }

    @Override
    public void setReleaseToSecondFloor() {

    }

    /**
     * Takes a color resource id, not a color value, because it is applied with
     * setBackgroundResource.
     */
    public void setBgColor(@ColorRes int color) {
        mRootView.setBackgroundResource(color);
    }
}
