package com.bytedance.sdk.dp.core.util;

import android.text.TextUtils;

import com.bytedance.sdk.dp.model.Location;

import java.util.Locale;

/**
 * Small string helpers of the widgets.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String reverse(String s) {
        return s == null ? null : new StringBuilder(s).reverse().toString();
    }

    /** Formats one value into the pattern; a null value shows as empty. */
    public static String format(String pattern, String value) {
        return String.format(Locale.getDefault(), pattern, value == null ? "" : value);
    }

    /** "Province City", or just one of them when they are the same or one is missing. */
    public static String formatLocation(Location location) {
        if (location == null) {
            return "";
        }
        String province = location.getProvince();
        String city = location.getCity();
        if (TextUtils.isEmpty(province)) {
            return city == null ? "" : city;
        }
        if (TextUtils.isEmpty(city) || city.equals(province)) {
            return province;
        }
        return province + " " + city;
    }
}
