package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The personal-recommendation switch changed; the news tabs reload.
 */
public class BEPersonalRec extends BusEvent {
}
