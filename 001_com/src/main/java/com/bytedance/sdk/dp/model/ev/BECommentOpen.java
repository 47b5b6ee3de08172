package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The comment panel of the draw item at a position was opened or closed.
 */
public class BECommentOpen extends BusEvent {
    private final boolean mIsOpen;
    private final int mPosition;

    public BECommentOpen(boolean open, int position) {
        mIsOpen = open;
        mPosition = position;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public int getPosition() {
        return mPosition;
    }
}
