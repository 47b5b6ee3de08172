package com.bytedance.sdk.dp.utils;

import android.content.Context;

import java.io.File;

/**
 * The host app's own directories (the SDK may run inside a plug-in, whose context has others).
 */
public class PluginUtils {

    public static File getDataDir() {
        Context context = InnerManager.getContext();
        if (context == null) {
            return null;
        }
        return new File(context.getApplicationInfo().dataDir);
    }

    public static File getFilesDir() {
        Context context = InnerManager.getContext();
        return context == null ? null : context.getFilesDir();
    }
}
