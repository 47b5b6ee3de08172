package com.bytedance.ug.sdk.luckycat.api.depend;

/** The host's common ad-container settings; every member has a default. */
public interface ILuckyCatCommonAdConfig {
}
