/*
 * Builds the "more" panel used for news, reusing the base dialog with a replaced title. The
 * allowed list and the fallback list are both report, copy link and privacy setting, in that
 * order. Settings can therefore only reorder or narrow these three. If the settings name none of
 * them, the panel is empty; the fallback applies only when the settings list itself is empty.
 */
package com.bytedance.sdk.dp.core.business.share;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.settings.SettingData;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPNewsMoreDialog extends DPDrawShareDialog {
    /**
     * Declared to return the base type, so callers reach only the base setters without a cast.
     */
    public static DPDrawShareDialog build(Context context) {
        return new DPNewsMoreDialog(context);
    }

    public DPNewsMoreDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup must follow super.onCreate, which inflates the layout holding this title
        // view.
        TextView tvTitle = findViewById(R.id.ttdp_tv_share_dialog_title);
        tvTitle.setText(getContext().getResources().getString(R.string.ttdp_str_draw_more));
    }

    @Override
    protected List<String> generateDefaultConfig() {
        List<String> defaultList = new ArrayList<>();
        defaultList.add(DPShareConfig.CHANNEL_NAME.REPORT);
        defaultList.add(DPShareConfig.CHANNEL_NAME.COPY_LINK);
        defaultList.add(DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING);
        return defaultList;
    }

    @Override
    protected List<String> limitConfigs() {
        List<String> defaultList = new ArrayList<>();
        defaultList.add(DPShareConfig.CHANNEL_NAME.REPORT);
        defaultList.add(DPShareConfig.CHANNEL_NAME.COPY_LINK);
        defaultList.add(DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING);
        return defaultList;
    }

    @Override
    protected List<String> settingsShareChannels() {
        return SettingData.getInstance().getSharePanelConfig();
    }
}
