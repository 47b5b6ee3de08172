/*
 * A dialog with a single button. onCreate sets the link guide layout, makes the known button
 * dismiss the dialog, and widens that button's touch area by 10dp so it is easier to tap.
 */
package com.bytedance.sdk.dp.core.business.report;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.dislike.DPDialog;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

class ReportOriginLinkGuideDialog extends DPDialog {

    private TextView mBtnKnown;

    public ReportOriginLinkGuideDialog(Activity activity) {
        super(activity);
    }

    public ReportOriginLinkGuideDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_report_dialog_link_guide);

        // This lookup has to run after setContentView, because before the layout is inflated
        // findViewById finds no view and the cast result would be null.
        mBtnKnown = (TextView) findViewById(R.id.ttdp_report_link_guide_btn_known);
        mBtnKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        UIUtil.expandViewTouchDelegate(mBtnKnown, UIUtil.dp2px(10));
    }

    /**
     * These two window callbacks are overridden with empty bodies, so the dialog adds no keyboard
     * shortcuts and ignores pointer capture changes.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
