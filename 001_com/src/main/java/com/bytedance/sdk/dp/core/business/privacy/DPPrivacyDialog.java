/*
 * Shows a two-button dialog and reports the user's choice to an optional listener, settle or
 * cancel, before the dialog closes. The constructor stores the listener and then builds the view,
 * whose click handlers read the listener field only when they fire. Leaving the dialog by the back
 * key or a touch outside reports cancel as well, so each way of closing except the settle button
 * reports cancel.
 */
package com.bytedance.sdk.dp.core.business.privacy;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.bytedance.sdk.dp.core.business.view.dislike.DPDialog;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

public class DPPrivacyDialog extends DPDialog {
    private OnPrivacyDialogListener mOnPrivacyDialogListener;

    public DPPrivacyDialog(Activity activity, OnPrivacyDialogListener listener) {
        super(activity, R.style.ttdp_privacy_dialog_style);

        mOnPrivacyDialogListener = listener;
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent view, so setContentView below is what attaches it
        // to the dialog.
        View view = LayoutInflater.from(InnerManager.getContext()).inflate(R.layout.ttdp_dialog_privacy, null);
        setContentView(view);

        // findViewById only finds the buttons because setContentView has already run.
        Button btnSettle = (Button)findViewById(R.id.ttdp_tv_settle);
        btnSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPrivacyDialogListener != null) {
                    mOnPrivacyDialogListener.settle();
                }
                // dismiss() does not fire the cancel listener registered below, so
                // listener.cancel() runs only once on this path.
                dismiss();
            }
        });

        Button btnCancel = (Button)findViewById(R.id.ttdp_tv_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPrivacyDialogListener != null) {
                    mOnPrivacyDialogListener.cancel();
                }
                dismiss();
            }
        });

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Catches the back key and the outside touch enabled just above, so listener.cancel() is
        // reported for those closings too.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mOnPrivacyDialogListener != null) {
                    mOnPrivacyDialogListener.cancel();
                }
            }
        });

    }

    public interface OnPrivacyDialogListener {
        void settle();

        void cancel();
    }
}
