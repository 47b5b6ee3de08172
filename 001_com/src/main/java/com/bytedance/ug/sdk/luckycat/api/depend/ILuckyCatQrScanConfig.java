package com.bytedance.ug.sdk.luckycat.api.depend;

/** The host's QR-scan settings, passed through LuckyCatConfig. */
public interface ILuckyCatQrScanConfig {
}
