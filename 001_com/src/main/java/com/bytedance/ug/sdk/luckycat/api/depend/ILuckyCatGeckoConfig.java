package com.bytedance.ug.sdk.luckycat.api.depend;

/** The host's offline-resource settings, passed through LuckyCatConfig. */
public interface ILuckyCatGeckoConfig {
}
