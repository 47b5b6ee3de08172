/*
 * Looks up an application meta-data value by key, caching the app's ApplicationInfo in a static
 * field after the first successful lookup so later calls skip the package manager.
 */
package com.bytedance.sdk.dp.internal.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MetaDataUtils {

    private static ApplicationInfo applicationInfoCache;

    @Nullable
    public static String getMetaDataInApp(@NonNull Context context, String key) {
        // If the lookup fails, the cache stays null, so the next call tries again.
        if (applicationInfoCache == null) {
            PackageManager packageManager = context.getPackageManager();
            String appPackageName = context.getPackageName();
            try {
                applicationInfoCache = packageManager.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        ApplicationInfo applicationInfo = applicationInfoCache;
        if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.get(key) != null) {
            // Any value type is returned through toString, so an integer 5 comes back as "5"; an
            // absent key or missing meta-data gives null.
            return applicationInfo.metaData.get(key).toString();
        }
        return null;
    }
}
