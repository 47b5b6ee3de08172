/*
 * Shows a bottom-sheet dialog naming an author, with a confirm text that runs the caller's
 * listener and two cancel views that only dismiss it. A non-null user info must be set before the
 * dialog is first created, because initView, run from onCreate, reads the name from mUserInfo.
 * show() then stretches the window across the bottom of the screen.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.sdk.dp.model.UserInfo;
import com.alralin.nounsdk.noun_lite.R;

public class DPAuthorFollowDialog extends Dialog {

    private View mViewCancel1;
    private View mViewCancel2;
    private TextView mTvFollow;
    private TextView mTvName;

    private UserInfo mUserInfo;
    private View.OnClickListener mListener;

    public static DPAuthorFollowDialog build(Context context, UserInfo userInfo, View.OnClickListener listener) {
        return new DPAuthorFollowDialog(context)
                .setUserInfo(userInfo)
                .setListener(listener);
    }

    public DPAuthorFollowDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
    }

    /**
     * Passes cancelable and the cancel listener to Dialog and uses the default theme instead of
     * the share dialog style; onCreate still forces cancelable to true.
     */
    protected DPAuthorFollowDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DPAuthorFollowDialog setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        return this;
    }

    public DPAuthorFollowDialog setListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_dlg_author_follow_layout);
        // The animation is set inside a try, so a failure there cannot stop the rest of the setup
        // in onCreate.
        if (getWindow() != null) {
            try {
                getWindow().setWindowAnimations(R.style.ttdp_animation_share_style);
            } catch (Throwable ignored) {
            }
        }

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    private void initView() {
        mViewCancel1 = findViewById(R.id.ttdp_author_follow_cancel1);
        mViewCancel2 = findViewById(R.id.ttdp_author_follow_cancel2);
        mViewCancel1.setOnClickListener(mClickCancel);
        mViewCancel2.setOnClickListener(mClickCancel);
        mTvFollow = findViewById(R.id.ttdp_author_follow_no);
        mTvName = findViewById(R.id.ttdp_author_follow_name);
        // The listener runs before the dismiss, and a null listener just dismisses.
        mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view);
                }
                DPAuthorFollowDialog.this.dismiss();
            }
        });
        // Requires mUserInfo to be non-null at this point; the name is read once, so later
        // setUserInfo calls do not change the shown text.
        mTvName.setText(mUserInfo.getName());
    }

    /**
     * Created together with the instance, so it already exists when initView attaches it to both
     * cancel views.
     */
    private final View.OnClickListener mClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DPAuthorFollowDialog.this.dismiss();
        }
    };

    @Override
    public void show() {
        // Applied after super.show(): a full-width panel at the bottom, as tall as its content,
        // with no decor padding; any failure is ignored and leaves the default layout.
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.gravity = Gravity.BOTTOM;
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(wl);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
