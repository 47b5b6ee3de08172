/*
 * Builds the author "more" panel as a variant of the base share dialog. The title is replaced
 * after the base layout is inflated. The allowed channels are block, unblock, privacy setting and
 * report. Settings come from the same source as the base dialog. When settings give nothing, only
 * privacy setting and report are shown, so block and unblock appear only when the settings list
 * names them. setShowBlock and setShowUnblock trim the list; like the base setters, they only work
 * before the first show.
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

public class DPAuthorMoreDialog extends DPDrawShareDialog {

    public static DPAuthorMoreDialog build(Context context) {
        return new DPAuthorMoreDialog(context);
    }

    public DPAuthorMoreDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates the layout first, so the title view can only be looked up
        // after this call.
        super.onCreate(savedInstanceState);
        TextView tvTitle = findViewById(R.id.ttdp_tv_share_dialog_title);
        tvTitle.setText(getContext().getResources().getString(R.string.ttdp_str_draw_more));
    }

    @Override
    protected List<String> generateDefaultConfig() {
        List<String> defaultList = new ArrayList<>();
        defaultList.add(DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING);
        defaultList.add(DPShareConfig.CHANNEL_NAME.REPORT);
        return defaultList;
    }

    @Override
    protected List<String> limitConfigs() {
        List<String> defaultList = new ArrayList<>();
        defaultList.add(DPShareConfig.CHANNEL_NAME.BLOCK);
        defaultList.add(DPShareConfig.CHANNEL_NAME.UNBLOCK);
        defaultList.add(DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING);
        defaultList.add(DPShareConfig.CHANNEL_NAME.REPORT);
        return defaultList;
    }

    @Override
    protected List<String> settingsShareChannels() {
        return SettingData.getInstance().getSharePanelConfig();
    }

    /**
     * Passing true does not restore an entry removed earlier; only false changes anything.
     */
    public void setShowBlock(boolean showBlock) {
        if (!showBlock) {
            if (mShareConfig != null) {
                mShareConfig.remove(DPShareConfig.CHANNEL_NAME.BLOCK);
            }
        }
    }

    public void setShowUnblock(boolean showUnblock) {
        if (!showUnblock) {
            if (mShareConfig != null) {
                mShareConfig.remove(DPShareConfig.CHANNEL_NAME.UNBLOCK);
            }
        }
    }
}
