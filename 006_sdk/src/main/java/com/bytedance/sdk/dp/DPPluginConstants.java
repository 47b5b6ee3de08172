package com.bytedance.sdk.dp;

/**
 * Do not modify the file name, package names, class names, and their content.
 */
public class DPPluginConstants {
    /**
     * Compile-time constant: callers copy the value into their own code, so changing it needs them
     * recompiled.
     */
    public static final String DPSDK_PLUGIN_NAME = "com.byted.dpsdksp";
}
