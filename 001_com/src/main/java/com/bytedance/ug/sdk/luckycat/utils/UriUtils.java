/*
 * Classifies URL strings. Plain web URLs are found by an http or https prefix in any case, and the
 * schemas the SDK handles itself by their scheme and host, compared with the values in Constants.
 */
package com.bytedance.ug.sdk.luckycat.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.luckycat.api.utils.Constants;

public class UriUtils {

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A schema the SDK opens itself: sslocal/snssdk/polaris with the "polaris" host, or the polaris scheme. */
    public static boolean isLuckyCatUrl(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return false;
        }
        Uri uri = Uri.parse(schema);
        String scheme = uri.getScheme();
        if (Constants.SCHEME_POLARIS.equals(scheme)) {
            return true;
        }
        // Any scheme that starts with SCHEME_SNSSDK passes, so schemes with a suffix match too,
        // while sslocal must match exactly; both also need the LuckyCat host.
        return (Constants.SCHEME_SSLOCAL.equals(scheme) || (scheme != null && scheme.startsWith(Constants.SCHEME_SNSSDK)))
                && Constants.HOST_LUCKYCAT.equals(uri.getHost());
    }
}
