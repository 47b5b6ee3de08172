/*
 * A cancelable confirmation dialog: tapping the background or cancel dismisses it, while tapping
 * yes calls the listener and then dismisses. buildShow attaches the listener before showing, and
 * dismiss clears it afterwards.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 *Desc: 收藏失效弹窗
 */
public class DPFavInvalidDialog extends Dialog {
    private IFavInvalidDialogListener mListener;

    private View mViewBg;
    private TextView mTvCancel;
    private TextView mTvYes;

    /**
     * The listener is set before show(), so it is in place when the first show runs onCreate and
     * wires the buttons.
     */
    public static DPFavInvalidDialog buildShow(Context context, IFavInvalidDialogListener listener) {
        DPFavInvalidDialog dialog = new DPFavInvalidDialog(context);
        dialog.mListener = listener;
        dialog.show();
        return dialog;
    }

    public DPFavInvalidDialog(@NonNull Context context) {
        super(context, R.style.ttdp_fav_invalid_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_fav_invalid_layout);
        // Outside touches and the back key both close the dialog through cancel, which ends in
        // dismiss and so also clears the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    private void initView() {
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mViewBg = findViewById(R.id.ttdp_fav_invalid_layout_bg);
        mTvCancel = findViewById(R.id.ttdp_fav_invalid_layout_cancel);
        mTvYes = findViewById(R.id.ttdp_fav_invalid_layout_yes);
        mViewBg.setOnClickListener(dismissListener);
        mTvCancel.setOnClickListener(dismissListener);
        mTvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a dialog built with the public constructor instead of
                // buildShow, and one whose listener was already cleared.
                if (mListener != null) {
                    mListener.onClickYes(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the reference after dismissing means a reshown dialog has no listener; only
        // buildShow sets one.
        mListener = null;
    }

    public interface IFavInvalidDialogListener {
        /**
         * 点击确定
         */
        void onClickYes(View view);
    }
}
