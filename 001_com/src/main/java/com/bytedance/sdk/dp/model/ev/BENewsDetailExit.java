package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * A news detail page was left.
 */
public class BENewsDetailExit extends BusEvent {
    public static BENewsDetailExit build() {
        return new BENewsDetailExit();
    }
}
