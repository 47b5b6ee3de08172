/*
 * Configures the base dialog for news sharing with a separate settings source,
 * getFeedSharePanelConfig. Entries from there are filtered against six allowed channels, in the
 * order the settings give them. If that list is empty, only copy link is shown. The title and
 * layout stay those of the base dialog.
 */
package com.bytedance.sdk.dp.core.business.share;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.core.settings.SettingData;

import java.util.ArrayList;
import java.util.List;

public class DPNewsShareDialog extends DPDrawShareDialog {

    public static DPDrawShareDialog build(Context context) {
        return new DPNewsShareDialog(context);
    }

    public DPNewsShareDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected List<String> generateDefaultConfig() {
        List<String> defaultList = new ArrayList<>();
        defaultList.add(DPShareConfig.CHANNEL_NAME.COPY_LINK);
        return defaultList;
    }

    @Override
    protected List<String> limitConfigs() {
        List<String> defaultList = new ArrayList<>();
        defaultList.add(DPShareConfig.CHANNEL_NAME.MINE);
        defaultList.add(DPShareConfig.CHANNEL_NAME.REPORT);
        defaultList.add(DPShareConfig.CHANNEL_NAME.COPY_LINK);
        defaultList.add(DPShareConfig.CHANNEL_NAME.SHARE);
        defaultList.add(DPShareConfig.CHANNEL_NAME.DISLIKE);
        defaultList.add(DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING);
        return defaultList;
    }

    @Override
    protected List<String> settingsShareChannels() {
        return SettingData.getInstance().getFeedSharePanelConfig();
    }
}
