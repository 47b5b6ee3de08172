package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The server settings were loaded again.
 */
public class BESettingUpdate extends BusEvent {
}
