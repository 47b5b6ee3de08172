package com.bytedance.sdk.dp.core.settings;

import com.bytedance.sdk.dp.setting.OnSettingsUpdateListener;
import com.bytedance.sdk.dp.setting.SettingsManager;
import com.bytedance.sdk.dp.utils.SP;

import org.json.JSONObject;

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
}
