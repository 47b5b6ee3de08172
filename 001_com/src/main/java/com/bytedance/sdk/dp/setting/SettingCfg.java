/*
 * Holds one settings snapshot: the raw JSON data object and the update_time taken from it, which
 * SettingsManager compares to decide whether to apply an update.
 */
package com.bytedance.sdk.dp.setting;

import org.json.JSONObject;

public class SettingCfg {
    private long mUpdateTime;
    private JSONObject data;

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long data) {
        this.mUpdateTime = data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
