// Stand-in for the xbridge web-bridge SDK (outside code): JSON <-> readable map conversions. The
// maps here are backed by org.json, which is what a web page's call arrives as.
package com.bytedance.ies.xbridge.utils;

import com.bytedance.ies.xbridge.XReadableArray;
import com.bytedance.ies.xbridge.XReadableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XReadableJSONUtils {

    public static XReadableMap jsonToXReadableMap(final JSONObject json) {
        final JSONObject src = json == null ? new JSONObject() : json;
        return new XReadableMap() {
            @Override
            public boolean hasKey(String name) {
                return src.has(name);
            }

            @Override
            public String getString(String name) {
                return src.isNull(name) ? "" : src.optString(name, "");
            }

            @Override
            public int getInt(String name) {
                return src.optInt(name, 0);
            }

            @Override
            public boolean getBoolean(String name) {
                return src.optBoolean(name, false);
            }

            @Override
            public double getDouble(String name) {
                return src.optDouble(name, 0d);
            }

            @Override
            public XReadableMap getMap(String name) {
                JSONObject o = src.optJSONObject(name);
                return o == null ? null : jsonToXReadableMap(o);
            }

            @Override
            public XReadableArray getArray(String name) {
                JSONArray a = src.optJSONArray(name);
                return a == null ? null : jsonToXReadableArray(a);
            }

            @Override
            public Object get(String name) {
                return readable(src.opt(name));
            }

            @Override
            public Iterator<String> keys() {
                return src.keys();
            }

            @Override
            public String toString() {
                return src.toString();
            }
        };
    }

    public static XReadableArray jsonToXReadableArray(final JSONArray array) {
        return new XReadableArray() {
            @Override
            public int size() {
                return array.length();
            }

            @Override
            public Object get(int index) {
                return readable(array.opt(index));
            }

            @Override
            public String toString() {
                return array.toString();
            }
        };
    }

    /** A JSON value as a bridge value: objects and arrays wrapped, JSON null as null. */
    private static Object readable(Object v) {
        if (v instanceof JSONObject) {
            return jsonToXReadableMap((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            return jsonToXReadableArray((JSONArray) v);
        }
        return v == JSONObject.NULL ? null : v;
    }

    public static JSONObject xReadableMapToJSONObject(XReadableMap map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        Iterator<String> it = map.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                json.put(key, toJson(map.get(key)));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    public static JSONArray xReadableArrayToJSONArray(XReadableArray array) {
        JSONArray json = new JSONArray();
        if (array == null) {
            return json;
        }
        for (int i = 0; i < array.size(); i++) {
            json.put(toJson(array.get(i)));
        }
        return json;
    }

    private static Object toJson(Object v) {
        if (v instanceof XReadableMap) {
            return xReadableMapToJSONObject((XReadableMap) v);
        }
        if (v instanceof XReadableArray) {
            return xReadableArrayToJSONArray((XReadableArray) v);
        }
        return v == null ? JSONObject.NULL : v;
    }

    /** Nested readable maps and arrays as Map and List, for toObjectMap. */
    public static Object toPlain(Object v) {
        if (v instanceof XReadableMap) {
            XReadableMap map = (XReadableMap) v;
            Map<String, Object> out = new LinkedHashMap<>();
            Iterator<String> it = map.keys();
            while (it.hasNext()) {
                String key = it.next();
                out.put(key, toPlain(map.get(key)));
            }
            return out;
        }
        if (v instanceof XReadableArray) {
            XReadableArray array = (XReadableArray) v;
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                out.add(toPlain(array.get(i)));
            }
            return out;
        }
        return v;
    }
}
