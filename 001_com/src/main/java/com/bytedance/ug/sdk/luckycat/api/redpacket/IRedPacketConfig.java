package com.bytedance.ug.sdk.luckycat.api.redpacket;

/** The host's red-packet settings, passed through LuckyCatConfig. */
public interface IRedPacketConfig {
}
