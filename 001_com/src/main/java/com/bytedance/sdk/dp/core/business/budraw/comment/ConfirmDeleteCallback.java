package com.bytedance.sdk.dp.core.business.budraw.comment;

/**
 * Told by the delete-comment dialog: the user confirmed deleting the comment, or the dialog closed.
 */
public abstract class ConfirmDeleteCallback {

    public abstract void onDelete(String commentId);

    public void onDismiss() {
    }
}
