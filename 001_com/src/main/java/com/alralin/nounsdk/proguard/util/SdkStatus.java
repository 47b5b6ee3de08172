package com.alralin.nounsdk.proguard.util;

/** Whether an optional SDK is on the class path: NONE until SdkStatusChecker has looked. */
public enum SdkStatus {
    NONE,
    INCLUDE_STATUS,
    EXCLUDE_STATUS
}
