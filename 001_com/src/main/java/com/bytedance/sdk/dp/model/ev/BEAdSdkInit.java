package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The ad SDK finished its start; widgets waiting for it load their ads.
 */
public class BEAdSdkInit extends BusEvent {
}
