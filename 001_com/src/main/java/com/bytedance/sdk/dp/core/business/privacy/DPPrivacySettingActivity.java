/*
 * Shows a page with one switch for personalised recommendations. go starts the page with a log
 * category and scene, and getLayoutId builds the layout in code. onCreate then sets the switch
 * from SettingData and, on each toggle, pushes the new value through DPUpdate and logs a click
 * tagged with that category and scene. onCreate finds the switch by the id set in getLayoutId, so
 * both places must use the same id.
 */
package com.bytedance.sdk.dp.core.business.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPUpdate;
import com.bytedance.sdk.dp.core.act.BaseActivity;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * The privacy settings page: the switch of personal recommendations.
 */
public class DPPrivacySettingActivity extends BaseActivity {
    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_SCENE = "scene";

    public static void go(String category, String scene) {
        Intent intent = new Intent(InnerManager.getContext(), DPPrivacySettingActivity.class);
        // The page is started from the SDK's context rather than from an activity, and Android
        // needs NEW_TASK for that or startActivity fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_SCENE, scene);
        InnerManager.getContext().startActivity(intent);
    }

    /**
     * Left empty, so this page adds no window setup of its own.
     */
    @Override
    protected void initWindow(@Nullable Window window) {
    }

    @Override
    protected Object getLayoutId() {
        // The layout is built in code and returned as a view object, with 16dp padding on every
        // side.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = UIUtil.dp2px(16);
        root.setPadding(pad, pad, pad, pad);
        Switch personalRec = new Switch(this);
        personalRec.setId(R.id.ttdp_privacy_personal_rec);
        personalRec.setText(R.string.ttdp_privacy_personal_rec);
        root.addView(personalRec);
        return root;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String category = getIntent().getStringExtra(EXTRA_CATEGORY);
        final String scene = getIntent().getStringExtra(EXTRA_SCENE);
        Switch personalRec = findViewById(R.id.ttdp_privacy_personal_rec);
        // Only a stored value of exactly 1 shows the switch on; any other value shows it off.
        personalRec.setChecked(SettingData.getInstance().getPersonalRec() == 1);
        // The listener is attached after setChecked, so restoring the stored state neither calls
        // DPUpdate nor sends a log.
        personalRec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DPUpdate.setPersonalRec(isChecked);
                // The event carries personal_rec as 1 for on and 0 for off.
                BLogAgent.build(category, "click_private_button", scene, null)
                        .putInt("personal_rec", isChecked ? 1 : 0)
                        .send();
            }
        });
    }
}
