package com.bytedance.sdk.empay.proguard.hybrid;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Puts the way a scheme page is to be opened into its URL, so the page container reads it.
 */
public final class LaunchUrlHelper {
    private LaunchUrlHelper() {
    }

    public static String buildUrl(String url, int navMode) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("nav_mode", String.valueOf(navMode)).build().toString();
    }
}
