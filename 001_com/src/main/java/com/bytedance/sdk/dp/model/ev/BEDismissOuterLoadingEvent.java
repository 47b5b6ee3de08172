package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The host's outer loading view over a draw widget can go.
 */
public class BEDismissOuterLoadingEvent extends BusEvent {
}
