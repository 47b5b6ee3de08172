package com.bytedance.sdk.dp.setting;

import org.json.JSONObject;

/**
 * Told the settings data when it is first known and whenever the server sends newer settings.
 */
public interface OnSettingsUpdateListener {
    void onSettingsUpdate(JSONObject data);
}
