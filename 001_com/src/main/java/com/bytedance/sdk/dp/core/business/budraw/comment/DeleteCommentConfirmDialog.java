/*
 * Bottom-aligned confirmation for deleting one comment. showDeleteDialog stores the comment id and
 * shows the dialog, and the delete button passes that id to a ConfirmDeleteCallback. Two cancel
 * targets share one listener that reports onDismiss before closing. show stretches the window to
 * full screen with no dim, and back or an outside touch can also cancel the dialog.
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

public class DeleteCommentConfirmDialog extends Dialog {
    private View mViewCancel1;
    private TextView mViewCancel2;
    private TextView mDeleteView;
    private ConfirmDeleteCallback mCallback;
    private String mCommentId;

    public static DeleteCommentConfirmDialog build(Context context) {
        return new DeleteCommentConfirmDialog(context);
    }

    public DeleteCommentConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public void setCallback(ConfirmDeleteCallback callback) {
        this.mCallback = callback;
    }

    public void showDeleteDialog(String commentId) {
        // The id persists until the next call, so each show reports the most recently passed id.
        mCommentId = commentId;
        show();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, which builds the content on the first show. Any failure while
        // adjusting the window is ignored and the dialog remains shown.
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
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
        setContentView(R.layout.ttdp_delete_commemt_confirm_layout);
        if (getWindow() != null) {
            try {
                getWindow().setBackgroundDrawableResource(R.color.ttdp_comment_dialog_background);
            } catch (Throwable e) {
            }
        }
        // Back or an outside touch cancels through Dialog itself, not through mClickCancel, so
        // onDismiss is not reported on those paths.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    private void initView() {
        mViewCancel1 = findViewById(R.id.view_cancel);
        mViewCancel2 = findViewById(R.id.tv_cancel);
        mDeleteView = findViewById(R.id.tv_delete);
        mViewCancel1.setOnClickListener(mClickCancel);
        mViewCancel2.setOnClickListener(mClickCancel);
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback or no id the delete is dropped, yet the dialog still closes.
                // onDismiss is not called on this path.
                if (mCallback != null && mCommentId != null) {
                    mCallback.onDelete(mCommentId);
                }
                dismiss();
            }
        });
    }

    /**
     * Initialised at construction, so it is ready before onCreate wires both cancel views to it.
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
