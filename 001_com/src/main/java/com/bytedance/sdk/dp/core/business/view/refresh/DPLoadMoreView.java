/*
 * Load-more footer whose look comes only from the inflated layout, which holds a progress bar. The
 * IRefresh callbacks make no change to the view, so the footer looks the same in every state and
 * at every height.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alralin.nounsdk.noun_lite.R;

public class DPLoadMoreView extends DPBaseLoadView {
    private ProgressBar progressBar;

    public DPLoadMoreView(Context context) {
        this(context, null);
    }

    public DPLoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Fills its parent in both directions; a parent that adds this view with its own params
        // replaces these.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Attaching to this makes the layout's contents children of this view, so the progress bar
        // is looked up from it.
        View view = LayoutInflater.from(context).inflate(R.layout.ttdp_view_loadmore, this, true);
        progressBar = view.findViewById(R.id.ttdp_rbottom_progress);
    }

    /**
     * Left empty, as are the other three callbacks, so the footer ignores state and height
     * updates.
     */
    @Override
    public void setPullToRefresh() {

    }

    @Override
    public void setReleaseToRefresh() {

    }

    @Override
    public void setRefresh() {

    }

    @Override
    public void setHeight(float height, float headerHeight, float maxDragHeight) {

    }
}
