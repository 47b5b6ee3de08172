/*
 * Shows a bottom-sheet dialog whose two texts are picked by mBlock, with a confirm text and two
 * cancel views. build() sets the user info and the confirm listener; setBlock must be called
 * before the dialog is first created, because onCreate reads mBlock only once when it fills the
 * texts. The cancel views and a tap outside only dismiss the dialog, while the confirm text runs
 * the listener and then dismisses. show() then stretches the window across the bottom of the
 * screen.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.sdk.dp.model.UserInfo;
import com.alralin.nounsdk.noun_lite.R;

public class DPAuthorBlockHintDialog extends Dialog {

    private View mViewCancel1;
    private View mViewCancel2;
    private TextView mTvFollow;
    private TextView mTvName;

    private UserInfo mUserInfo;
    private View.OnClickListener mListener;
    private boolean mBlock;

    public static DPAuthorBlockHintDialog build(Context context, UserInfo userInfo, View.OnClickListener listener) {
        return new DPAuthorBlockHintDialog(context)
                .setUserInfo(userInfo)
                .setListener(listener);
    }

    public DPAuthorBlockHintDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
    }

    public DPAuthorBlockHintDialog setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        return this;
    }

    public DPAuthorBlockHintDialog setListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public DPAuthorBlockHintDialog setBlock(boolean block) {
        mBlock = block;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_author_block_dialog_layout);
        // The animation is set inside a try, so a failure there cannot stop onCreate from making
        // the dialog cancelable and building the views.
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
        // mBlock true selects hint1 here and hint below; false selects hint3 here and hint2 below.
        mTvFollow.setText(mBlock ? R.string.ttdp_block_author_dialog_hint1 : R.string.ttdp_block_author_dialog_hint3);
        mTvName = findViewById(R.id.ttdp_author_follow_name);
        // The listener runs before the dismiss, so it is called while the dialog is still showing,
        // and a null listener just dismisses.
        mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view);
                }
                DPAuthorBlockHintDialog.this.dismiss();
            }
        });
        mTvName.setText(mBlock ? R.string.ttdp_block_author_dialog_hint : R.string.ttdp_block_author_dialog_hint2);
    }

    /**
     * Created together with the instance, so it already exists when initView attaches it to both
     * cancel views.
     */
    private final View.OnClickListener mClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DPAuthorBlockHintDialog.this.dismiss();
        }
    };

    @Override
    public void show() {
        // Applied after super.show(): the window becomes a full-width panel at the bottom, as tall
        // as its content, with the decor view padding removed; any failure is ignored and leaves
        // the default layout.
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
