package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * The footer of a dark list: "pull up to load more", "release to load", "loading".
 */
public class DPDmtLoadView extends DPBaseLoadView {
    private final TextView mTvState;

    public DPDmtLoadView(Context context) {
        super(context);
        mTvState = addStateText(this);
        setPullToRefresh();
    }

    /**
     * The white state text of the dark footer and header, centred in the view.
     */
    static TextView addStateText(RelativeLayout parent) {
        TextView tv = new TextView(parent.getContext());
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        parent.addView(tv, lp);
        return tv;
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
