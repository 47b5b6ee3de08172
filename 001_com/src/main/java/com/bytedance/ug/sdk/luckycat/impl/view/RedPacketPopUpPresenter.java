/*
 * Wires an injected pop-up dialog to its info and reacts to its buttons. OK and close each dismiss
 * the dialog first, then report a click under the "pop_up" name with a button label. OK also opens
 * the info's redirect URL through LuckyCatManager, unless the taskOpen flag passed to the callback
 * is true. A null dialog is tolerated throughout.
 */
package com.bytedance.ug.sdk.luckycat.impl.view;

import android.app.Activity;

import com.bytedance.ug.sdk.luckycat.api.model.RedPacketPopUpInfo;
import com.bytedance.ug.sdk.luckycat.api.view.IPopUpInfoDialog;
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker;
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager;

/**
 * Binds a pop-up dialog and reports its show, OK and close as "pop_up" events to
 * PopupTracker.
 */
public class RedPacketPopUpPresenter {
    private IPopUpInfoDialog dialog;
    private RedPacketPopUpInfo popUpInfo;

    public RedPacketPopUpPresenter(final Activity activity, final RedPacketPopUpInfo service_popUpInfo, IPopUpInfoDialog service_dialog) {
        this.popUpInfo = service_popUpInfo;
        this.dialog = service_dialog;

        // With a null dialog no callback is registered, so no click can be reported, although show
        // still reports.
        if (dialog != null) {
            dialog.initDialog(service_popUpInfo, new IPopUpInfoDialog.IPopUpInfoDialogCallback() {
                @Override
                public void onOkClick(boolean taskOpen) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PopupTracker.INSTANCE.reportPopupClick("pop_up", "main_btn", null);
                    if (!taskOpen) {
                        // The activity and info used here are the constructor arguments captured
                        // by the anonymous callback, not the fields.
                        LuckyCatManager.getInstance().openUrl(activity, service_popUpInfo.redirectUrl);
                    }
                }

                @Override
                public void onCloseClick() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PopupTracker.INSTANCE.reportPopupClick("pop_up", "close", null);
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
        // Reported even when the dialog is null and nothing was displayed.
        PopupTracker.INSTANCE.reportPopupShow("pop_up");
    }
}
