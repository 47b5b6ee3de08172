/*
 * A pop-up built from RedPacketPopUpInfo: initDialog hands it the info and its callback first,
 * then show and dismiss drive it.
 */
package com.bytedance.ug.sdk.luckycat.api.view;

import com.bytedance.ug.sdk.luckycat.api.model.RedPacketPopUpInfo;

public interface IPopUpInfoDialog {
    interface IPopUpInfoDialogCallback {
        void onOkClick(boolean taskOpen);

        void onCloseClick();

        void onDismiss();
    }

    void initDialog(RedPacketPopUpInfo popUpInfo, IPopUpInfoDialogCallback callback);

    void show();

    void dismiss();
}
