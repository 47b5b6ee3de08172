/*
 * Keeps one helper per preference file name in a static map. Until a context is attached, each
 * helper stores its values in a memory map; after that it uses SharedPreferences. getInstance
 * attaches a context on every call, and the first non-null context opens the file and moves any
 * buffered values into it. The typed setters all go through set and the typed getters through get,
 * and a getter returns its default when the value is missing or of another type.
 */
package com.bytedance.ug.sdk.luckycat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One SharedPreferences file per name; getInstance() is the LuckyCat settings file. Reads and
 * writes before the app context is known fall back to an in-memory map.
 */
public class SharePrefHelper {

    private static final String DEFAULT_NAME = "luckycat_sp";

    /**
     * Guarded by the synchronized static getInstance; a null name shares the entry of the default
     * file.
     */
    private static final Map<String, SharePrefHelper> INSTANCES = new HashMap<>();

    private final String name;
    private SharedPreferences prefs;
    /**
     * Holds writes made before a file is open; a null value stays here as an entry that reads as
     * absent and turns into a remove when flushed.
     */
    private final Map<String, Object> memory = new HashMap<>();

    private SharePrefHelper(String name) {
        this.name = name;
    }

    public static SharePrefHelper getInstance() {
        return getInstance(AppContextHolder.INSTANCE.getContext(), DEFAULT_NAME);
    }

    public static synchronized SharePrefHelper getInstance(Context context, String name) {
        String key = name == null ? DEFAULT_NAME : name;
        SharePrefHelper helper = INSTANCES.get(key);
        if (helper == null) {
            helper = new SharePrefHelper(key);
            INSTANCES.put(key, helper);
        }
        // Runs on every lookup, not only on creation, so a helper first made without a context
        // picks one up later.
        helper.attach(context);
        return helper;
    }

    private synchronized void attach(Context context) {
        if (prefs == null && context != null) {
            // Falls back to the given context itself when it has no application context.
            prefs = context.getApplicationContext() != null
                    ? context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE)
                    : context.getSharedPreferences(name, Context.MODE_PRIVATE);
            // The buffered values go out in one apply and the map is cleared, so later reads come
            // only from the file.
            if (!memory.isEmpty()) {
                SharedPreferences.Editor editor = prefs.edit();
                for (Map.Entry<String, Object> e : memory.entrySet()) {
                    put(editor, e.getKey(), e.getValue());
                }
                editor.apply();
                memory.clear();
            }
        }
    }

    /**
     * Only Boolean, Integer and Long keep their type; any other value, such as JSON text, is
     * stored through toString, and a null value removes the key.
     */
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
    }

    private synchronized void set(String key, Object value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            put(editor, key, value);
            editor.apply();
        } else {
            memory.put(key, value);
        }
    }

    private synchronized Object get(String key) {
        if (prefs != null) {
            // getAll returns the value with its stored type, which the typed getters then check
            // instead of assuming it.
            return prefs.contains(key) ? prefs.getAll().get(key) : null;
        }
        return memory.get(key);
    }

    private <T> T get(String key, Class<T> type, T defValue) {
        Object v = get(key);
        // A type mismatch gives the default: for example, a key written with setPref(key, 5) and
        // read with getPref(key, "x") returns "x", not "5".
        return type.isInstance(v) ? type.cast(v) : defValue;
    }

    public void setPref(String key, String value) {
        set(key, value);
    }

    public void setPref(String key, boolean value) {
        set(key, value);
    }

    public void setPref(String key, int value) {
        set(key, value);
    }

    public void setPref(String key, long value) {
        set(key, value);
    }

    /**
     * A null object is stored as null: the key is removed from the file, or left in memory as an
     * entry that reads as absent.
     */
    public void setPref(String key, JSONObject value) {
        set(key, value == null ? null : value.toString());
    }

    public String getPref(String key, String defValue) {
        return get(key, String.class, defValue);
    }

    public boolean getPref(String key, boolean defValue) {
        return get(key, Boolean.class, defValue);
    }

    public int getPref(String key, int defValue) {
        return get(key, Integer.class, defValue);
    }

    public long getPref(String key, long defValue) {
        // Also accepts an Integer and widens it, so a key written with setPref(key, 5) reads back
        // as 5L.
        Object v = get(key);
        if (v instanceof Long) {
            return (Long) v;
        }
        return v instanceof Integer ? (Integer) v : defValue;
    }

    public JSONObject getPref(String key, JSONObject defValue) {
        Object v = get(key);
        // Only a stored string is parsed; text that is not a JSON object gives the default instead
        // of throwing.
        if (v instanceof String) {
            try {
                return new JSONObject((String) v);
            } catch (JSONException e) {
                return defValue;
            }
        }
        return defValue;
    }
}
