package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The user started or stopped dragging a video's seek bar.
 */
public class BESeekStart extends BusEvent {
    private boolean mIsStart;

    public BESeekStart setStart(boolean start) {
        mIsStart = start;
        return this;
    }

    public boolean isStart() {
        return mIsStart;
    }
}
