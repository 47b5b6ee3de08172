/*
 * Returns the Android ID from secure settings, caching it in a static field once a read gives a
 * non-empty value.
 */
package com.alralin.nounsdk.proguard.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceIdUtils
{
    private static String cachedAndroidId;

    public static String getAndroidId(Context context)
    {
        if (TextUtils.isEmpty(cachedAndroidId))
        {
            // Failures are swallowed; the result stays null or empty and is read again on the next
            // call.
            try
            {
                cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch (Throwable e)
            {
            }
        }
        return cachedAndroidId;
    }
}
