/*
 * Parses text into an org.json JSONArray and catches any parse error, so callers only test for
 * null.
 */
package com.alralin.nounsdk.api.utils;

import android.text.TextUtils;

import org.json.JSONArray;

public class JSON {
    /** Null for empty or malformed text. */
    public static JSONArray buildArr(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (Throwable e) {
            return null;
        }
    }
}
