package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The draw box switches to its recommend tab.
 */
public class BEDrawBox4Recommend extends BusEvent {
}
