// Stand-in for the ad SDK, OPPO build (outside service): whether a load is a preload or a load for show.
package com.bykv.vk.openvk;

public enum TTAdLoadType {
    UNKNOWN, PRELOAD, LOAD
}
