package com.bytedance.sdk.dp.core.settings;

import com.bytedance.sdk.dp.core.business.share.DPShareConfig;
import com.bytedance.sdk.dp.model.NewsCfg;
import com.bytedance.sdk.dp.setting.OnSettingsUpdateListener;
import com.bytedance.sdk.dp.setting.SettingsManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.SP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server settings the SDK's screens read, kept up to date through SettingsManager, and the
 * switches the host sets (personal recommendation), kept in the default store.
 */
public class SettingData implements OnSettingsUpdateListener {
    private static final String KEY_PERSONAL_REC = "personal_rec";

    private volatile JSONObject mData = new JSONObject();

    private SettingData() {
    }

    public static SettingData getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SettingData INSTANCE = create();

        private static SettingData create() {
            SettingData data = new SettingData();
            SettingsManager.getInstance().registerListener(data);
            return data;
        }
    }

    @Override
    public void onSettingsUpdate(JSONObject data) {
        if (data != null) {
            mData = data;
        }
    }

    /**
     * 1 when the user allows personal recommendations (the default), 0 when not.
     */
    public int getPersonalRec() {
        return SP.defaults().getInt(KEY_PERSONAL_REC, 1);
    }

    public void setPersonalRec(int personalRec) {
        SP.defaults().put(KEY_PERSONAL_REC, personalRec);
    }

    /**
     * The channels under a parent category ("channel_list" of the settings, keyed by parent; a
     * null parent reads "default"). Each is {"name","category","category_type"}.
     */
    public List<NewsCfg.Channel> getChannelList(String parentCategory) {
        JSONObject all = JSON.getJsonObject(mData, "channel_list");
        JSONArray array = JSON.getJsonArray(all, parentCategory == null ? "default" : parentCategory);
        List<NewsCfg.Channel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject ch = array.optJSONObject(i);
            if (ch != null) {
                list.add(new NewsCfg.Channel(JSON.getString(ch, "name"), JSON.getString(ch, "category"),
                        JSON.getString(ch, "category_type", NewsCfg.CATE_TYPE_FEED)));
            }
        }
        return list;
    }

    /**
     * The channels of the video share panel ("share_panel"), in order.
     */
    public List<String> getSharePanelConfig() {
        return strings("share_panel", DPShareConfig.CHANNEL_NAME.SHARE, DPShareConfig.CHANNEL_NAME.COPY_LINK,
                DPShareConfig.CHANNEL_NAME.REPORT, DPShareConfig.CHANNEL_NAME.DISLIKE);
    }

    /**
     * The channels of the article share panel ("feed_share_panel"), in order.
     */
    public List<String> getFeedSharePanelConfig() {
        return strings("feed_share_panel", DPShareConfig.CHANNEL_NAME.SHARE, DPShareConfig.CHANNEL_NAME.COPY_LINK);
    }

    /**
     * The colour of the news list's loading placeholder, as #RRGGBB.
     */
    public String getLoadingColor() {
        return JSON.getString(mData, "loading_color", "#F4F5F6");
    }

    private List<String> strings(String key, String... defaults) {
        JSONArray array = JSON.getJsonArray(mData, key);
        List<String> list = new ArrayList<>();
        if (array == null) {
            Collections.addAll(list, defaults);
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            String v = array.optString(i, null);
            if (v != null) {
                list.add(v);
            }
        }
        return list;
    }
}
