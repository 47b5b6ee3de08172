package com.bytedance.sdk.dp.core.business.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener for a hidden action: onSevenClick() runs when the view is tapped seven times
 * in a row, each tap within a second of the last.
 */
public class On7ClickListener implements View.OnClickListener {
    private static final int CLICKS = 7;
    private static final long INTERVAL = 1000L;
    private int mCount;
    private long mLastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        mCount = now - mLastClick <= INTERVAL ? mCount + 1 : 1;
        mLastClick = now;
        if (mCount >= CLICKS) {
            mCount = 0;
            onSevenClick();
        }
    }

    protected void onSevenClick() {
    }
}
