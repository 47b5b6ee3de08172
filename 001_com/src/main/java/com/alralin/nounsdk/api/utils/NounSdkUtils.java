package com.alralin.nounsdk.api.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class NounSdkUtils {
    public static final String NOUNSDK_PLUGIN_ANDROIDX = "com.byted.nounsdkx";
    public static final String NOUNSDK_PLUGIN_SUPPORT = "com.byted.nounsdksp";

    /**
     * Relies on the package name of the RecyclerView class the app is built against.
     */
    public static boolean isAndroidX() {
        return RecyclerView.class.getName().contains("androidx");
    }

    public static String getPluginPackageName() {
        return isAndroidX() ? NOUNSDK_PLUGIN_ANDROIDX : NOUNSDK_PLUGIN_SUPPORT;
    }

    /**
     * The SDK runs as a plug-in when its classes come from another class loader than the host
     * app's. Before the api layer has a context the answer is false.
     */
    public static boolean isRunningPlugin() {
        Context context = ApiContext.INSTANCE.getContext();
        if (context == null) {
            return false;
        }
        return NounSdkUtils.class.getClassLoader() != context.getClassLoader();
    }
}
