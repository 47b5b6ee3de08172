/*
 * Puts the entry only when both key and value are non-null and non-empty; otherwise the map is
 * left unchanged.
 */
package com.bytedance.sdk.dp.utils;

import android.text.TextUtils;

import java.util.Map;

public class MapUtils {

    public static void putIfNotEmpty(String key, String value, Map<String, String> dataMap) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            dataMap.put(key, value);
        }
    }
}
