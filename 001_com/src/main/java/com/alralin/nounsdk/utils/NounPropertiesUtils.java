/*
 * Loads settings from the noun.properties asset once into a process-wide singleton and offers
 * typed lookups with defaults. inst builds the instance on its first call using double-checked
 * locking on a volatile field, so only the Context passed on that first call has its assets read.
 * Every getter goes through readKey, which returns null for an absent key, and falls back to the
 * caller's default when the stored value does not have the wanted type.
 */
package com.alralin.nounsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.InputStream;
import java.util.Properties;

public class NounPropertiesUtils {
    private static final String TAG = "NounProperties";
    private static final String mPropertiesPath = "noun.properties";

    private Properties mProperties;
    private static volatile NounPropertiesUtils sTtProperties;

    private NounPropertiesUtils(Context context) {
        mProperties = new Properties();
        try {
            // The stream closes automatically; if the asset is missing or unreadable, the
            // exception is printed and the object stays usable with empty Properties, so every
            // lookup returns its default.
            try (InputStream in = context.getAssets().open(mPropertiesPath)) {
                mProperties.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NounPropertiesUtils inst(Context context) {
        if (sTtProperties == null) {
            synchronized (NounPropertiesUtils.class) {
                if (sTtProperties == null) {
                    sTtProperties = new NounPropertiesUtils(context);
                }
            }
        }
        return sTtProperties;
    }

    public boolean isLocalTest() {
        // Only the exact, case-sensitive text true counts, so "True" gives false, and an absent
        // key yields the empty default, which never equals true.
        return getString("local_test", "").equals("true");
    }

    private Object readKey(String key) {
        try {
            Object result = null;
            if (mProperties.containsKey(key)) {
                result = mProperties.get(key);
            }
            return result;
        } catch (Exception e) {

        }

        return null;
    }

    public String getString(String key, String defaultValue) {
        Object value = readKey(key);
        return (value instanceof String) ? (String) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = readKey(key);
        if (value instanceof String) {
            try {
                // Surrounding spaces are trimmed before parsing, so " 42 " gives 42, while "abc"
                // or a number outside the int range returns the default.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return (value instanceof Integer) ? (Integer) value : defaultValue;
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object value = readKey(key);
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Matching ignores case and surrounding spaces, so " TRUE " gives true, while any
            // other text, such as "yes" or "1", returns the default.
            if (text.equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            }
            if (text.equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            }
        }
        return (value instanceof Boolean) ? (Boolean) value : defaultValue;
    }

    public Object get(String key) {
        return readKey(key);
    }

    private String getApkPath(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.sourceDir;
        } catch (Throwable t) {

        }
        return null;
    }
}
