package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * The footer of a dark list: "pull up to load more", "release to load", "loading".
 */
public class DPDmtLoadView extends DPBaseLoadView {
    private final TextView mTvState;

    public DPDmtLoadView(Context context) {
        super(context);
        mTvState = new TextView(context);
        mTvState.setTextColor(Color.WHITE);
        mTvState.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTvState, lp);
        setPullToRefresh();
    }

    @Override
    public void setPullToRefresh() {
        mTvState.setText(R.string.ttdp_str_pull_to_load);
    }

    @Override
    public void setReleaseToRefresh() {
        mTvState.setText(R.string.ttdp_str_release_to_load);
    }

    @Override
    public void setRefresh() {
        mTvState.setText(R.string.ttdp_str_loading);
    }

    @Override
    public void setHeight(float height, float headerHeight, float maxDragHeight) {
    }
}
