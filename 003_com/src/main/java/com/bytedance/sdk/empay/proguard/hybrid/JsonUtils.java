/*
 * Flattens a JSONObject into a HashMap of string keys to string values. A null object gives an
 * empty map, and any exception during iteration returns whatever was copied so far.
 */
package com.bytedance.sdk.empay.proguard.hybrid;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonUtils {
    public static HashMap<String, String> jsonToMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }

        Iterator<String> iterator = jsonObject.keys();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
        }
        return map;
    }
}
