/*
 * Centred, non-cancellable confirmation for deleting a comment. showDeleteDialog records a comment
 * id and shows a full-screen window, and the delete button hands that id to a
 * ConfirmDeleteCallback. A single cancel button reports onDismiss before closing. Back presses and
 * outside touches are disabled, so within this class the two buttons are the only paths that close
 * it.
 */
package com.bytedance.sdk.dp.core.business.budraw.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

public class DeleteCommentConfirmDialogV2 extends Dialog {
    private TextView mViewCancel2;
    private TextView mDeleteView;
    private ConfirmDeleteCallback mCallback;
    private String mCommentId;

    public static DeleteCommentConfirmDialogV2 build(Context context) {
        return new DeleteCommentConfirmDialogV2(context);
    }

    public DeleteCommentConfirmDialogV2(@NonNull Context context) {
        super(context);
    }

    public void setCallback(ConfirmDeleteCallback callback) {
        this.mCallback = callback;
    }

    public void showDeleteDialog(String commentId) {
        mCommentId = commentId;
        show();
    }

    @Override
    public void show() {
        super.show();
        // Window changes come after super.show, so the content already exists. Errors while
        // adjusting the window are ignored and the dialog stays shown.
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.dimAmount = 0f;   // 去背景遮罩
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(layoutParams);
            } catch (Throwable ignore) {
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_delete_commemt_confirm_layout2);
        if (getWindow() != null) {
            try {
                getWindow().setBackgroundDrawableResource(R.color.ttdp_comment_dialog_background);
            } catch (Throwable e) {
            }
        }
        // Neither outside touches nor back close it, so the user must pick cancel or delete.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        mViewCancel2 = findViewById(R.id.tv_cancel);
        mDeleteView = findViewById(R.id.tv_delete);
        mViewCancel2.setOnClickListener(mClickCancel);
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete needs both a callback and an id. Without either, the dialog simply
                // closes, and onDismiss is not called.
                if (mCallback != null && mCommentId != null) {
                    mCallback.onDelete(mCommentId);
                }
                dismiss();
            }
        });
    }

    /**
     * Created with the object, before onCreate binds tv_cancel to it.
     */
    private final View.OnClickListener mClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                mCallback.onDismiss();
            }
            dismiss();
        }
    };

}
