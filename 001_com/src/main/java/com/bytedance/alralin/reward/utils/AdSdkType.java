package com.bytedance.alralin.reward.utils;

/**
 * The ad SDK the host ships, as AdTypeUtils finds it. NONE also means "not looked up yet".
 */
public enum AdSdkType {
    NONE, MEDIATION, OHAYOO, OPEN, OPPO
}
