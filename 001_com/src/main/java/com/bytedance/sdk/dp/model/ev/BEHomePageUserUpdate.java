package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The user's profile (name, avatar) changed; the home page reloads it.
 */
public class BEHomePageUserUpdate extends BusEvent {
}
