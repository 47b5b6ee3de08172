/*
 * Touch listener that turns ACTION_UP into a doClick call, with optional throttling and a hook
 * that lets subclasses take touches first.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnMultiDiggClickListener implements View.OnTouchListener {
    private long mLastClick;
    private long mClickInterval = 500L;

    public abstract void doClick(View v);

    public boolean clickIntervalEnable() {
        return false;
    }

    public void setClickInterval(long clickIntervalMs) {
        this.mClickInterval = clickIntervalMs;
    }

    public boolean onMultiClick(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * If onMultiClick returns true, the event skips doClick. When clickIntervalEnable is true, ups
     * within mClickInterval ms of the last click are dropped. Every event is reported as consumed.
     * Elapsed realtime keeps the throttle unaffected by wall-clock changes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (onMultiClick(v, event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!clickIntervalEnable()) {
                mLastClick = SystemClock.elapsedRealtime();
                doClick(v);
                return true;
            }
            if ((SystemClock.elapsedRealtime() - mLastClick) > mClickInterval) {
                mLastClick = SystemClock.elapsedRealtime();
                doClick(v);
                return true;
            }
        }
        return true;
    }
}
