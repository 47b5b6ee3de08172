/*
 * The header of the dark refresh frame. It reuses the footer's centred white state text and sets
 * its string for each refresh state; the three floor calls map onto the same three texts. While
 * pulled, it fades in with the pull distance.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * The header of a dark refresh frame: "pull to refresh", "release to refresh", "refreshing".
 */
public class DPDmtRefreshView extends DPBaseRefreshView {
    private final TextView mTvState;

    public DPDmtRefreshView(Context context) {
        super(context);
        mTvState = DPDmtLoadView.addStateText(this);
        setPullToRefresh();
    }

    @Override
    public void setPullToRefresh() {
        mTvState.setText(R.string.ttdp_str_pull_to_refresh);
    }

    @Override
    public void setReleaseToRefresh() {
        mTvState.setText(R.string.ttdp_str_release_to_refresh);
    }

    @Override
    public void setRefresh() {
        mTvState.setText(R.string.ttdp_str_refreshing);
    }

    @Override
    public void setHeight(float height, float headerHeight, float maxDragHeight) {
        // The opacity grows with the pull: 32 of a 64 px header gives 0.5, and 64 or more gives 1.
        // The max keeps a zero header height from dividing by zero.
        setAlpha(Math.min(1f, height / Math.max(1f, headerHeight)));
    }

    @Override
    public void setToFirstFloor() {
        setPullToRefresh();
    }

    @Override
    public void setToSecondFloor() {
        setRefresh();
    }

    @Override
    public void setReleaseToSecondFloor() {
        setReleaseToRefresh();
    }
}
