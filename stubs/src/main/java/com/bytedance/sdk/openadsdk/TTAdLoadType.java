// Stand-in for the ad SDK (outside service): whether a load is a preload or a load for show.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN, PRELOAD, LOAD
}
