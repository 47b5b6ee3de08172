/*
 * Holds the current settings config in memory and persists it to shared preferences. init runs
 * once, from the SettingsManager constructor. It reads the Base64-encoded JSON and update time
 * from preferences and rebuilds a SettingCfg. saveCache replaces the in-memory copy. When asked,
 * it also writes the JSON and update time on a background task, so the stored copy lags briefly
 * behind memory. getUpdateTime is the value SettingsManager compares incoming configs against.
 */
package com.bytedance.sdk.dp.setting;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.SP;
import com.bytedance.sdk.dp.utils.SPUtils;
import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;

import org.json.JSONObject;

class SettingsCache {

    private static final String SP_KEY_UPDATE_TIME = "update_time";
    private static final String SP_KEY_CFG_DATA = "cfg_data";

    // Singleton
    private volatile static SettingsCache instance;

    private SettingsCache() {
    }

    public static SettingsCache getInstance() {
        if (instance == null) {
            synchronized (SettingsCache.class) {
                if (instance == null) {
                    instance = new SettingsCache();
                }
            }
        }
        return instance;
    }

    private SPUtils sp;
    private long mUpdateTime;
    private SettingCfg cacheSettingCfg;

    /**
     * Called once from the SettingsManager constructor. With no stored data, only the update time
     * is loaded and getCache stays null.
     */
    void init() { // 初始化，只调用一次

        sp = SP.setting();
        // Defaults to 0 when nothing is stored, so any fetched config with a positive update_time
        // counts as newer.
        mUpdateTime = sp.getLong(SP_KEY_UPDATE_TIME, 0);

        // 解析cfg data
        String cfgJsonStr = sp.getString(SP_KEY_CFG_DATA);
        if (TextUtils.isEmpty(cfgJsonStr)) {
            return;
        }

        // If the stored value is not valid Base64, the raw string is kept and parsed as JSON
        // instead.
        try {
            cfgJsonStr = new String(Base64.decode(cfgJsonStr, Base64.DEFAULT));
        } catch (Throwable ignored) {
        }
        // When parsing yields null, the method returns with no cached config.
        JSONObject jsonObject = JSON.build(cfgJsonStr);
        if (jsonObject == null) {
            return;
        }
        SettingCfg settingCfg = new SettingCfg();
        settingCfg.setUpdateTime(JSON.getLong(jsonObject, "update_time"));
        settingCfg.setData(jsonObject);
        cacheSettingCfg = settingCfg;

        // Only refreshes memory and does not rewrite preferences. mUpdateTime becomes the
        // update_time inside the stored JSON, replacing the value read from preferences.
        saveCache(false, null, cacheSettingCfg);
    }

    /**
     * 缓存
     */
    public SettingCfg getCache() {
        return cacheSettingCfg;
    }

    /**
     * A null config is ignored. The file write happens only when updateFileCache is true and the
     * JSON is non-null.
     */
    void saveCache(boolean updateFileCache, JSONObject jsonObject, SettingCfg settingCfg) {

        if (settingCfg == null) {
            return;
        }

        mUpdateTime = settingCfg.getUpdateTime();
        cacheSettingCfg = settingCfg;
        if (updateFileCache) {
            asyncSaveToLocal(settingCfg.getUpdateTime(), jsonObject);
        }
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    private void asyncSaveToLocal(final long updateTime, final JSONObject jsonObject) {

        if (jsonObject == null) {
            return;
        }

        // The preference write runs off the caller's thread. Any failure during it is swallowed,
        // so the in-memory copy can be newer than the stored one.
        TTExecutor.get().executeDefaultTask(new TTRunnable() {
            @Override
            public void run() {
                try {
                    String data = jsonObject.toString();
                    data = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
                    sp.put(SP_KEY_CFG_DATA, data);
                    sp.put(SP_KEY_UPDATE_TIME, updateTime);
                } catch (Throwable ignored) {
                }
            }
        });
    }

}
