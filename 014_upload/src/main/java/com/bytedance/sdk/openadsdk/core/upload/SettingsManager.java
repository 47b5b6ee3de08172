package com.bytedance.sdk.openadsdk.core.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.component.text.common.internal.PrefKeys;

import org.json.JSONObject;

/**
 * The SDK's settings: the last answer StatsUploader got, kept in memory and saved on the device,
 * so that reloadLocal can bring them back when no answer comes.
 */
public class SettingsManager implements ReportCallback {
    public static final String KEY_STORED_STRING = PrefKeys.decode("");

    private static final String PREFS = "tt_sdk_settings";
    private static final String KEY_SETTINGS = "settings";

    private final Context context;
    private volatile JSONObject settings = new JSONObject();

    public SettingsManager(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void onResult(JSONObject result) {
        if (result == null) {
            return;
        }
        settings = result;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_SETTINGS, result.toString()).apply();
        }
    }

    @Override
    public void reloadLocal() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            settings = new JSONObject(prefs.getString(KEY_SETTINGS, "{}"));
        } catch (Exception ignored) {
        }
    }

    public String getInfo() {
        return settings.toString();
    }

    /** Whether the settings allow the named item; allowed unless they carry it turned off (0). */
    public boolean isAllowed(String key) {
        return settings.optInt(key, 1) != 0;
    }
}
