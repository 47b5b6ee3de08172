package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh frame whose refreshing state can be read back: every change, by a pull or
 * by the page, goes through setRefreshing.
 */
public class DPRefreshLayout2 extends DPRefreshLayout {
    private boolean mRefreshingState;

    public DPRefreshLayout2(Context context) {
        super(context);
    }

    public DPRefreshLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mRefreshingState = refreshing;
        super.setRefreshing(refreshing);
    }

    public boolean isRefreshing() {
        return mRefreshingState;
    }
}
