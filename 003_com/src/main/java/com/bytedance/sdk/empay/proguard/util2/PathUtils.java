package com.bytedance.sdk.empay.proguard.util2;

import android.os.Build;

/**
 * Static helpers for the SDK level check and for path normalization.
 */
public class PathUtils {


    public static boolean isAndroidQOrLater() {
        // Q is API level 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Collapses repeated '/' separators and drops a trailing '/' (unless the collapsed path is a single character).
     */
    public static String normalizePath(String path) {
        int len = path.length();
        char[] chars = path.toCharArray();
        char sep = '/';
        char pervChar = 0;
        int count = 0;

        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            if (ch != sep || pervChar != sep) {
                chars[count++] = ch;
            }
            pervChar = ch;
        }

        // count > 1 keeps a lone "/" from becoming empty.
        if (pervChar == sep && count > 1) {
            count--;
        }

        return count != len ? new String(chars, 0, count) : path;
    }
}
