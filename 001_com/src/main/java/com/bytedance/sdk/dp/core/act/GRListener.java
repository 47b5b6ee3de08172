package com.bytedance.sdk.dp.core.act;

/**
 * Told by {@link DPGlobalReceiver} when the network type changes (0 none, 1 wifi, 2 mobile, 3 other).
 */
public interface GRListener {
    void onNetChanged(int oldType, int newType);
}
