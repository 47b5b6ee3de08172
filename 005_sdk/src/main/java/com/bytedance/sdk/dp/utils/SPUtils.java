package com.bytedance.sdk.dp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.plugin.DPSdkPluginReporter;
import com.nativekv.NativeKV;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value storage utilities backed by NativeKV.
 */
public final class SPUtils {
    /**
     * Holds one instance per store name, created lazily and shared by every lookup of that name.
     */
    private static final Map<String, SPUtils> SP_UTILS_MAP = new ConcurrentHashMap<>();

    private final NativeKV mNativeKV;

    /**
     * Initializes NativeKV only while it has no root directory and a host Context exists.
     * Otherwise a later call tries again. A directory supplied by DPSdkPluginReporter takes
     * precedence over the default location.
     */
    public static void checkInitializeNativeKV() {
        if (NativeKV.getRootDir() == null) {
            Context context = InnerManager.getContext();
            if (context != null) {
                String pluginNativeKVDir = DPSdkPluginReporter.getInstance().getNativeKVDir();
                if (pluginNativeKVDir != null) {
                    NativeKV.initialize(context, DPSdkPluginReporter.getInstance().getNativeKVDir());
                } else {
                    NativeKV.initialize(context);
                }
            }
        }
    }

    private SPUtils(String name) {
        // Checked again before the store is opened. This is a no-op once a root directory exists.
        checkInitializeNativeKV();
        mNativeKV = NativeKV.nativeKVWithID(name);
    }

    public static SPUtils getInstance(String name) {
        checkInitializeNativeKV();
        // A null, empty or whitespace-only name falls back to the shared store "DPSdkSp".
        if (isSpace(name)) name = "DPSdkSp";
        SPUtils spUtils = SP_UTILS_MAP.get(name);
        // Creation happens again under the class lock, so concurrent first calls for one name end
        // with a single stored instance.
        if (spUtils == null) {
            synchronized (SPUtils.class) {
                spUtils = SP_UTILS_MAP.get(name);
                if (spUtils == null) {
                    spUtils = new SPUtils(name);
                    SP_UTILS_MAP.put(name, spUtils);
                }
            }
        }
        return spUtils;
    }

    /**
     * Exposes the backing store for operations this wrapper does not offer.
     */
    public NativeKV getNativeKV() {
        return mNativeKV;
    }

    /**
     * Put the string value in sp.
     *
     * @param key   The key of sp.
     * @param value The value of sp.
     */
    @SuppressLint("CommitPrefEdits")
    public void put(@NonNull final String key, final String value) {
        mNativeKV.edit().putString(key, value);
    }

    /**
     * Return the string value in sp.
     *
     * @param key The key of sp.
     * @return the string value if sp exists or {@code ""} otherwise
     */
    public String getString(@NonNull final String key) {
        // A stored empty string looks the same as a missing key. Use contains() when the
        // difference matters.
        return getString(key, "");
    }

    /**
     * Return the string value in sp.
     *
     * @param key          The key of sp.
     * @param defaultValue The default value if the sp doesn't exist.
     * @return the string value if sp exists or {@code defaultValue} otherwise
     */
    public String getString(@NonNull final String key, final String defaultValue) {
        return mNativeKV.getString(key, defaultValue);
    }

    /**
     * Put the int value in sp.
     *
     * @param key   The key of sp.
     * @param value The value of sp.
     */
    @SuppressLint("CommitPrefEdits")
    public void put(@NonNull final String key, final int value) {
        mNativeKV.edit().putInt(key, value);
    }

    /**
     * Return the int value in sp.
     *
     * @param key The key of sp.
     * @return the int value if sp exists or {@code -1} otherwise
     */
    public int getInt(@NonNull final String key) {
        // A stored -1 cannot be told apart from a missing key. Use contains() when that matters.
        return getInt(key, -1);
    }

    /**
     * Return the int value in sp.
     *
     * @param key          The key of sp.
     * @param defaultValue The default value if the sp doesn't exist.
     * @return the int value if sp exists or {@code defaultValue} otherwise
     */
    public int getInt(@NonNull final String key, final int defaultValue) {
        return mNativeKV.getInt(key, defaultValue);
    }

    /**
     * Put the long value in sp.
     *
     * @param key   The key of sp.
     * @param value The value of sp.
     */
    @SuppressLint("CommitPrefEdits")
    public void put(@NonNull final String key, final long value) {
        mNativeKV.edit().putLong(key, value);
    }

    /**
     * Return the long value in sp.
     *
     * @param key The key of sp.
     * @return the long value if sp exists or {@code -1} otherwise
     */
    public long getLong(@NonNull final String key) {
        // A stored -1 cannot be told apart from a missing key. Use contains() when that matters.
        return getLong(key, -1L);
    }

    /**
     * Return the long value in sp.
     *
     * @param key          The key of sp.
     * @param defaultValue The default value if the sp doesn't exist.
     * @return the long value if sp exists or {@code defaultValue} otherwise
     */
    public long getLong(@NonNull final String key, final long defaultValue) {
        return mNativeKV.getLong(key, defaultValue);
    }

    /**
     * Put the float value in sp.
     *
     * @param key   The key of sp.
     * @param value The value of sp.
     */
    @SuppressLint("CommitPrefEdits")
    public void put(@NonNull final String key, final float value) {
        mNativeKV.edit().putFloat(key, value);
    }

    /**
     * Return the float value in sp.
     *
     * @param key The key of sp.
     * @return the float value if sp exists or {@code -1f} otherwise
     */
    public float getFloat(@NonNull final String key) {
        // A stored -1f cannot be told apart from a missing key. Use contains() when that matters.
        return getFloat(key, -1f);
    }

    /**
     * Return the float value in sp.
     *
     * @param key          The key of sp.
     * @param defaultValue The default value if the sp doesn't exist.
     * @return the float value if sp exists or {@code defaultValue} otherwise
     */
    public float getFloat(@NonNull final String key, final float defaultValue) {
        return mNativeKV.getFloat(key, defaultValue);
    }

    /**
     * Put the boolean value in sp.
     *
     * @param key   The key of sp.
     * @param value The value of sp.
     */
    @SuppressLint("CommitPrefEdits")
    public void put(@NonNull final String key, final boolean value) {
        mNativeKV.edit().putBoolean(key, value);
    }

    /**
     * Return the boolean value in sp.
     *
     * @param key The key of sp.
     * @return the boolean value if sp exists or {@code false} otherwise
     */
    public boolean getBoolean(@NonNull final String key) {
        // A stored false cannot be told apart from a missing key. Use contains() when that
        // matters.
        return getBoolean(key, false);
    }

    /**
     * Return the boolean value in sp.
     *
     * @param key          The key of sp.
     * @param defaultValue The default value if the sp doesn't exist.
     * @return the boolean value if sp exists or {@code defaultValue} otherwise
     */
    public boolean getBoolean(@NonNull final String key, final boolean defaultValue) {
        return mNativeKV.getBoolean(key, defaultValue);
    }

    /**
     * Put the string set value in sp.
     *
     * @param key   The key of sp.
     * @param value The value of sp.
     */
    @SuppressLint("CommitPrefEdits")
    public void put(@NonNull final String key, final Set<String> value) {
        mNativeKV.edit().putStringSet(key, value);
    }

    /**
     * Return the string set value in sp.
     *
     * @param key The key of sp.
     * @return the string set value if sp exists
     * or {@code Collections.<String>emptySet()} otherwise
     */
    public Set<String> getStringSet(@NonNull final String key) {
        return getStringSet(key, Collections.<String>emptySet());
    }

    /**
     * Return the string set value in sp.
     *
     * @param key          The key of sp.
     * @param defaultValue The default value if the sp doesn't exist.
     * @return the string set value if sp exists or {@code defaultValue} otherwise
     */
    public Set<String> getStringSet(@NonNull final String key, final Set<String> defaultValue) {
        return mNativeKV.getStringSet(key, defaultValue);
    }

    /**
     * Return whether the sp contain the preference.
     *
     * @param key The key of sp.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public boolean contains(@NonNull final String key) {
        return mNativeKV.contains(key);
    }

    /**
     * Remove the sp's preference.
     *
     * @param key The key of sp.
     */
    @SuppressLint("CommitPrefEdits")
    public void remove(@NonNull final String key) {
        mNativeKV.edit().remove(key);
    }

    /**
     * Remove all sp's preferences.
     */
    @SuppressLint("CommitPrefEdits")
    public void clear() {
        mNativeKV.edit().clear();
    }

    /**
     * True for null, for empty text, or when every character is whitespace according to
     * Character.isWhitespace.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
