/*
 * Reads one value from the app's manifest meta-data and returns it as a string, caching the
 * ApplicationInfo in a static field.
 */
package com.alralin.nounsdk.api.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MetaDataUtils {

    /**
     * Set once a lookup succeeds; after that, the context passed to later calls is not used. A
     * failed lookup leaves it null, so the next call retries.
     */
    private static ApplicationInfo applicationInfoCache = null;

    @Nullable
    public static String getMetaDataInApp(@NonNull Context context, String key) {
        if (applicationInfoCache == null) {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            try {
                applicationInfoCache = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (applicationInfoCache != null) {
            Bundle metaData = applicationInfoCache.metaData;
            // Values of any type are converted with toString, so an integer 5 becomes "5"; a
            // missing key or missing meta-data yields null.
            if (metaData != null && metaData.get(key) != null) {
                return metaData.get(key).toString();
            }
        }
        return null;
    }
}
