package com.bytedance.ug.sdk.luckycat.api.redpacket;

/**
 * The host's red-packet settings, passed through LuckyCatConfig. The config also follows the
 * red-packet flow it starts automatically, so it is that flow's callback.
 */
public interface IRedPacketConfig extends IRedCallback {
    /** Whether the opening red packet is shown by itself once the SDK has started. */
    boolean autoShowRedPacket();
}
