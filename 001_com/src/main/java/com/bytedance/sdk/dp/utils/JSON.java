/*
 * Wraps org.json so callers get null or a fallback value instead of an exception. The build
 * methods parse text into an object or array, or return null for null or unparsable text. The get
 * methods read one key and fall back when the object or key is null or the value cannot be
 * coerced. The put methods write one key and swallow any error. Every method is static and shares
 * no state.
 */
package com.bytedance.sdk.dp.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON reads and writes that never throw: a missing key or bad text gives the default or null.
 */
public class JSON {

    public static JSONObject build() {
        return new JSONObject();
    }

    public static JSONObject build(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Throwable e) {
            return null;
        }
    }

    public static JSONArray buildArr() {
        return new JSONArray();
    }

    public static JSONArray buildArr(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String def) {
        // isNull is true both for a missing key and for an explicit JSON null, so {"a":null} gives
        // def rather than the text "null".
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        // A non-string value is turned into text, so {"a":5} gives "5".
        return json.optString(key, def);
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int def) {
        if (json == null || key == null) {
            return def;
        }
        // optInt coerces numbers and numeric strings: {"n":"7"} gives 7, {"n":2.9} gives 2, and
        // {"n":"x"} gives def.
        return json.optInt(key, def);
    }

    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0L);
    }

    public static long getLong(JSONObject json, String key, long def) {
        if (json == null || key == null) {
            return def;
        }
        return json.optLong(key, def);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        if (json == null || key == null) {
            return def;
        }
        return json.optBoolean(key, def);
    }

    public static double getDouble(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0;
        }
        // Unlike the other getters, there is no overload with a caller default, so a missing or
        // non-numeric value always gives 0.
        return json.optDouble(key, 0);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        // Returns null when the value exists but is not an object, for example a string holding
        // JSON text.
        return json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.optJSONArray(key);
    }

    public static Object getObject(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.opt(key);
    }

    public static void putObject(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            // A null value removes the key, and a NaN or infinite double makes put throw, which
            // leaves the object unchanged.
            json.put(key, value);
        } catch (Throwable ignore) {
        }
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        // The boolean is boxed and goes through putObject, so it gets the same null checks.
        putObject(json, key, value);
    }
}
