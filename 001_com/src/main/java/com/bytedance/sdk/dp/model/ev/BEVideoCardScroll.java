package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * How far the footer of a video card has been pulled (0..1).
 */
public class BEVideoCardScroll extends BusEvent {
    private float mProgress;

    public static BEVideoCardScroll build() {
        return new BEVideoCardScroll();
    }

    public BEVideoCardScroll setProgress(float progress) {
        mProgress = progress;
        return this;
    }

    public float getProgress() {
        return mProgress;
    }
}
