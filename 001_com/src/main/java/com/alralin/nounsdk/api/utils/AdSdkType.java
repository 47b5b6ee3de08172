package com.alralin.nounsdk.api.utils;

/**
 * The ad SDK the host ships, as AdTypeUtils finds it.
 */
public enum AdSdkType {
    NONE, MEDIATION, OHAYOO, OPEN, OPPO
}
