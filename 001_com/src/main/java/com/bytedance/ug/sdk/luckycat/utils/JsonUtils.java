/*
 * Flattens one level of a JSONObject into a String map. Nested objects and arrays become their
 * JSON text through String.valueOf.
 */
package com.bytedance.ug.sdk.luckycat.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    /** Each key of the object with its value as text; null values become "". */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        // A null object gives an empty, mutable map instead of null.
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // JSONObject.NULL is tested apart from Java null because opt returns that sentinel for
            // an explicit JSON null.
            map.put(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
        }
        return map;
    }
}
