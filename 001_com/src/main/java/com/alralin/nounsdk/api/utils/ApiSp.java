/*
 * Gives each store name one shared object and sends every put and get to the SharedPreferences
 * file of that name whenever ApiContext holds a context, or to the object's own map otherwise. The
 * storage is chosen anew on every call. Values written to memory before the context appears are
 * not read back afterwards, and nothing copies them across.
 */
package com.alralin.nounsdk.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Named key-value stores of the SDK, kept in the host's SharedPreferences. An empty name is the
 * shared store "nounsdk_sp". Stores opened before the api layer has a context keep their values
 * in memory only.
 */
public class ApiSp {
    private static final String DEFAULT_NAME = "nounsdk_sp";
    /**
     * Entries are never removed, so a name keeps the same object, and the same in-memory values,
     * for the life of the process.
     */
    private static final Map<String, ApiSp> SP_MAP = new HashMap<>();

    private final String mName;
    /**
     * All types share one key space: after put("k", 5), getString("k") returns its default rather
     * than "5".
     */
    private final Map<String, Object> mMemory = new HashMap<>();

    private ApiSp(String name) {
        mName = name;
    }

    public static ApiSp getInstance(String name) {
        // Null and empty names both map to the shared store, so getInstance(null) and
        // getInstance("") return the same object as getInstance("nounsdk_sp").
        if (TextUtils.isEmpty(name)) {
            name = DEFAULT_NAME;
        }
        synchronized (SP_MAP) {
            ApiSp sp = SP_MAP.get(name);
            if (sp == null) {
                sp = new ApiSp(name);
                SP_MAP.put(name, sp);
            }
            return sp;
        }
    }

    private SharedPreferences prefs() {
        // Read on every call, so one store object can switch from memory to SharedPreferences
        // partway through a session.
        Context context = ApiContext.INSTANCE.getContext();
        return context == null ? null : context.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            mMemory.put(key, value);
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    public void put(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            mMemory.put(key, value);
        } else {
            sp.edit().putInt(key, value).apply();
        }
    }

    public void put(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            mMemory.put(key, value);
        } else {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            Object v = mMemory.get(key);
            return v instanceof String ? (String) v : defaultValue;
        }
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            Object v = mMemory.get(key);
            return v instanceof Integer ? (Integer) v : defaultValue;
        }
        return sp.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            Object v = mMemory.get(key);
            return v instanceof Boolean ? (Boolean) v : defaultValue;
        }
        return sp.getBoolean(key, defaultValue);
    }
}
