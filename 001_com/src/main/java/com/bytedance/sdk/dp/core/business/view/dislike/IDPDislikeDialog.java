/*
 * Contract the manager drives to place a dislike popup: it sets the side and arrow margins,
 * initializes the dialog, shows it at an offset, reads its height and registers the focus listener
 * that starts positioning.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

public interface IDPDislikeDialog {
    /*一个可插拔dialog的view容器*/
    void toggle(boolean isTop);

    void initDislikeDialog();

    void showAt(int x, int offset);

    void setIndicatorRightMarginForUp(int distance);

    void setIndicatorRightMarginForDown(int distance);

    boolean canShowAnim();

    int getHeight();

    void setCallback(WindowFocusChangeListener windowFocusChangeListener);

    /**
     * adjustDialogPosition acts only on DPDislikeDialog instances and ignores other types.
     */
    interface WindowFocusChangeListener {
        /**
         * The manager casts dialog to IDPDislikeDialog.
         */
        void onFocusChange(Object dialog);
    }
}
