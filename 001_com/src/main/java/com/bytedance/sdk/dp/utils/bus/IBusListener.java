package com.bytedance.sdk.dp.utils.bus;

/**
 * Told every event sent through {@link DPBus}.
 */
public interface IBusListener {
    void onBusEvent(BusEvent event);
}
