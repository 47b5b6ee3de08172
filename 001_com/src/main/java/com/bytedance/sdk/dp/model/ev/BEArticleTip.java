package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The server's "n new articles" tip for the news feed.
 */
public class BEArticleTip extends BusEvent {
    private final int mCount;
    private final String mTip;

    public BEArticleTip(int count, String tip) {
        mCount = count;
        mTip = tip;
    }

    public int getCount() {
        return mCount;
    }

    public String getTip() {
        return mTip;
    }
}
