/*
 * Keeps SDK-wide settings in one ApiSp store named nounsdk_global_settings, reached through a
 * lazily created singleton. The plugin mode is read as an int flag. The plugin blocklist is
 * written as a JSON array string and read back as a list of strings.
 */
package com.alralin.nounsdk.api.internal;

import com.alralin.nounsdk.api.utils.ApiSp;
import com.alralin.nounsdk.api.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NounGlobalSettings {

    public static final String F_NAME_GLOBAL_SETTING = "nounsdk_global_settings";

    //key
    public static final String KEY_PLUGIN_MODE = "plugin_mode";
    public static final String KEY_NOUN_PLUGIN_BLOCKLIST = "noun_plugin_blocklist";//插件黑名单

    public static final String KEY_HAS_INIT_SUCCESS = "has_init_success";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static NounGlobalSettings instance;

    private ApiSp mSPUtils;

    public static NounGlobalSettings getInstance() {
        if (instance == null) {
            synchronized (NounGlobalSettings.class) {
                if (instance == null) {
                    instance = new NounGlobalSettings();
                }
            }
        }
        return instance;
    }

    private NounGlobalSettings() {
        init();
    }

    private void init() {
        mSPUtils = ApiSp.getInstance(F_NAME_GLOBAL_SETTING);
    }

    public boolean getPluginMode() {
        // Only the value 1 counts as plugin mode, and 1 is also the default passed, so an unset
        // key yields true.
        int pluginMode = mSPUtils.getInt(KEY_PLUGIN_MODE, 1);
        return pluginMode == 1;
    }

    public void saveNounPluginBlockList(String pluginNameList) {
        mSPUtils.put(KEY_NOUN_PLUGIN_BLOCKLIST, pluginNameList);
    }

    /**
     * Returns an empty list rather than null when JSON.buildArr yields null. The caller of
     * saveNounPluginBlockList must pass JSON array text, such as ["a","b"], for this to return
     * entries.
     */
    public List<String> getNounPluginBlockList() {
        String s = mSPUtils.getString(KEY_NOUN_PLUGIN_BLOCKLIST);
        JSONArray jsonArray = JSON.buildArr(s);
        ArrayList<String> arrayList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.optString(i));
            }
        }
        return arrayList;
    }

}
