/*
 * Shows one dislike popup at a time and places it vertically next to an anchor view.
 * showDislikeDialog wraps the caller's callback in a dialog client and a focus listener, and
 * showDislikeDialogNew dismisses the previous dialog before showing the new one. When the dialog
 * reports a focus change, adjustDialogPositionFirst reads the anchor's position and compares the
 * room below it with the room above it. It then picks a side, shifts the popup when it does not
 * fit, and shows it at the computed y offset. Each dialog's State carries the first-show flag,
 * side, offset and fit result from one positioning call to the next.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.lang.ref.WeakReference;

public class DPDislikeDialogManager {

    /**
     * Created lazily by the first getInstance call and kept in this static field afterwards.
     */
    public static DPDislikeDialogManager sDPDislikeDialogManager;
    /**
     * Held weakly so the manager does not keep a closed dialog, and through it its activity, in
     * memory; it is only used to dismiss that dialog before a new one is shown.
     */
    WeakReference<DPDislikeDialog> lastNewDialogRef;

    /**
     * Every showing path goes through this instance, so lastNewDialogRef is shared by all callers.
     */
    public static DPDislikeDialogManager getInstance() {
        if (sDPDislikeDialogManager == null) {
            sDPDislikeDialogManager = new DPDislikeDialogManager();
        }
        return sDPDislikeDialogManager;
    }

    private DPDislikeDialogManager() {
    }

    /**
     * Positioning memory for one dialog. firstShow stays true until adjustDialogPositionFirst
     * finishes once, top is true when the popup was placed above the anchor, yOffset is the last
     * computed y, and fit records whether the popup fit without being shifted.
     */
    public static class State {
        public boolean firstShow = true;
        public boolean top;
        public int yOffset;
        public boolean fit;
    }

    /**
     * The focus listener repositions the dialog against the same view each time it fires, dislike
     * clicks reach callback only when it is non-null, and the position bounds come from
     * dialogChangePosition.
     */
    public void showDislikeDialog(Activity activity, final View view, final DPDislikeRelativeLayout.DislikeCallback callback) {
        DPDislikeDialogManager.getInstance().showDislikeDialogNew(activity,
                view, new IDPDislikeDialog.WindowFocusChangeListener() {
                    @Override
                    public void onFocusChange(Object dialog) {
                        DPDislikeDialogManager.getInstance().adjustDialogPosition(view.getContext(), (IDPDislikeDialog) dialog, view);
                    }
                }, new DPDislikeDialog.NewDislikeDialogClient() {

                    @Override
                    public void onDislikeClick() {
                        if (callback != null) {
                            callback.call();
                        }
                    }

                    @Override
                    public DPDislikeDialog.NewDislikeDialogClient.ReturnValue onDialogChangePosition() {
                        return DPDislikeDialogManager.this.dialogChangePosition();
                    }
                });
    }

    /**
     * Sets only upBound and bottomBound, so positioning uses these bounds rather than a list area.
     * Example: status bar 60, bar height 100 and screen 2000 give upBound 160 and bottomBound
     * 1900.
     */
    private DPDislikeDialog.NewDislikeDialogClient.ReturnValue dialogChangePosition() {
        DPDislikeDialog.NewDislikeDialogClient.ReturnValue value = new DPDislikeDialog.NewDislikeDialogClient.ReturnValue();
        int height = InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_detail_default_bar_height);
        int screenHeight = UIUtil.getScreenHeight(InnerManager.getContext());
        value.upBound = UIUtil.getStatusBarHeight(InnerManager.getContext()) + height;
        value.bottomBound = screenHeight - height;
        return value;
    }

    /**
     * The listener is attached before show, so the first focus change after showing triggers
     * positioning.
     */
    public void showDislikeDialogNew(final Activity activity, final View view, IDPDislikeDialog.WindowFocusChangeListener listener, DPDislikeDialog.NewDislikeDialogClient callback) {
        if (lastNewDialogRef != null) {
            DPDislikeDialog lastDialog = lastNewDialogRef.get();
            // A dialog that was already dismissed or collected is skipped, which keeps at most one
            // popup from this manager on screen.
            if (lastDialog != null && lastDialog.isShowing()) {
                lastDialog.dismiss();
            }
        }
        DPDislikeDialog dialog = new DPDislikeDialog(activity, callback, view);
        lastNewDialogRef = new WeakReference<>(dialog);
        dialog.setCallback(listener);
        dialog.show();
    }

    /**
     * Returns early for any other IDPDislikeDialog type, and otherwise delegates with the same
     * arguments whatever cleanBottomHeight is.
     */
    public void measureDialogPosition(Context context, IDPDislikeDialog dialog, View judgeLocationView, boolean cleanBottomHeight, int minCorner) {
        if (!(dialog instanceof DPDislikeDialog)) {
            return;
        }
        if (cleanBottomHeight) {
            measureDialogPositionSecond(context, dialog, judgeLocationView, cleanBottomHeight, minCorner);
        } else {
            measureDialogPositionSecond(context, dialog, judgeLocationView, cleanBottomHeight, minCorner);
        }
    }

    /**
     * Computes only the y offset and side into State, using minCorner in place of the dialog
     * height. It does not change arrows or show anything. Unlike adjustDialogPositionFirst, it
     * reads the anchor with getLocationOnScreen and does not subtract the status bar height.
     */
    public void measureDialogPositionSecond(Context context, IDPDislikeDialog dialog, View judgeLocationView, boolean cleanBottomHeight, int minCorner) {
        if (dialog == null || judgeLocationView == null || context == null) {
            return;
        }
        if (!(dialog instanceof DPDislikeDialog)) {
            return;
        }
        DPDislikeDialog.NewDislikeDialogClient client = ((DPDislikeDialog) dialog).getNewDislikeDialogClient();
        if (client == null) {
            return;
        }
        DPDislikeDialog.NewDislikeDialogClient.ReturnValue value = client.onDialogChangePosition();
        if (value == null) {
            return;
        }

        DPDislikeDialog dislikeDialog = (DPDislikeDialog) dialog;

        State state = dislikeDialog.getState();

        if (state == null) {
            return;
        }

        // Detaching the focus listener first keeps later focus changes from repositioning the
        // dialog through it.
        dialog.setCallback(null);

        // judgeLocationView 距离屏幕左侧的大小
        int[] location = new int[2];
        judgeLocationView.getLocationOnScreen(location);
        // judgeLocationView 距离屏幕顶部的大小
        final int yRaw = 0;
        // 屏幕宽度
        final int screenWidth = UIUtil.getScreenWidth(context);
        // 屏幕高度
        final int screenHeight = UIUtil.getScreenHeight(context);
        // 带tab列表距离顶部的距离
        final int topDistance;
        // 状态栏高度
        int statusBarHeight = UIUtil.getStatusBarHeight(context);
        // From Lollipop on, the status bar height counts as zero, so topDistance and every status
        // bar subtraction below become 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = 0;
        }
        topDistance = statusBarHeight;

        // Dislike Dialog 箭头的中心点,距离judgeLocationView右侧距离
        final int indicatorRawRight = screenWidth - (judgeLocationView.getWidth() + judgeLocationView.getPaddingLeft() - judgeLocationView.getPaddingRight()) / 2 - location[0]
                + (int) context.getResources().getDimension(R.dimen.ttdp_dislike_dialog_arrow_shift);
        // judgeLocationView距离顶部的位置
        final int topRaw = location[1] - yRaw;

        final int itemHeight = judgeLocationView.getHeight();
        // 箭头向上时，弹窗的最下方距离顶部固定位置的距离
        final int topMarginBottom;
        // 箭头向下时，弹窗的最下方距离顶部固定位置的距离
        final int bottomMarginTop;
        // The list area is used only when the client reports both a positive top and a positive
        // height. Example: listLocalY 200, listHeight 1500, topRaw 800 and itemHeight 100 give 800
        // px below and 600 px above.
        if (value.listLocalY > 0 && value.listHeight > 0) {
            topMarginBottom = value.listLocalY + value.listHeight - topRaw - itemHeight;
            bottomMarginTop = topRaw - value.listLocalY;
        } else {

            int bottomLimit;
            // 弹窗上面可以展示的最大区域
            int topLimit = Math.max(value.upBound, topDistance);

            bottomLimit = Math.min(screenHeight, value.bottomBound);
            // Bounds that cross, such as upBound 1000 with bottomBound 900, fall back to the whole
            // range from topDistance to the screen height.
            if (topLimit >= bottomLimit) { //容错处理
                topLimit = topDistance;
                bottomLimit = screenHeight;
            }

            // Example: bottomLimit 1900, topRaw 800 and itemHeight 100 give 1000 px below. With
            // topLimit 160 there are 640 px above.
            topMarginBottom = bottomLimit - topRaw - itemHeight;
            bottomMarginTop = topRaw - topLimit;
        }

        int tabBarSpace = context.getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_tobar_space);
        int offset;
        // The popup goes below when there is more room below. After the first show, a dialog last
        // placed below stays below whatever the margins say.
        if (topMarginBottom > bottomMarginTop || !(state.firstShow || state.top)) {
            offset = topRaw + itemHeight;
            // 计算带icon内容的箭头的高度
            int arrowHeight = (dislikeDialog.getTopArrowHeight() > 0) ? dislikeDialog.getTopArrowHeight() : dislikeDialog.getBottomHeight();
            // When the room below is short, the offset moves up by the shortfall plus the arrow
            // height. Example: minCorner 300, tabBarSpace 20 and topMarginBottom 250 move it up by
            // 70 plus the arrow height.
            if (topMarginBottom <= minCorner + tabBarSpace) {
                offset = offset - (minCorner + tabBarSpace - topMarginBottom) - arrowHeight;
                state.fit = false;
            }
            ((DPDislikeDialog) dialog).setBottom(true);
            state.top = false;
        } else {
            ((DPDislikeDialog) dialog).setBottom(false);
            int arrowHeight = (dislikeDialog.getTopArrowHeight() > 0) ? dislikeDialog.getTopArrowHeight() : dislikeDialog.getBottomHeight();
            // Placing the popup above starts minCorner pixels over the anchor top, and any
            // shortfall in the room above pushes it down by that amount plus the arrow height.
            offset = topRaw - minCorner;
            if (bottomMarginTop <= minCorner + tabBarSpace) {
                offset = offset + (minCorner + tabBarSpace - bottomMarginTop) + arrowHeight;
                state.fit = false;
            }
            state.top = true;
        }
        state.yOffset = offset;
    }


    /**
     * Does the full placement pass. It measures the anchor in window coordinates, chooses a side
     * by comparing the margins, sets the arrow indicator and fit state, initializes the dialog and
     * shows it at the computed y offset.
     */
    public void adjustDialogPositionFirst(Context context, DPDislikeDialog dialog, View judgeLocationView) {
        if (dialog == null || judgeLocationView == null || context == null) {
            return;
        }

        DPDislikeDialog.NewDislikeDialogClient client = dialog.getNewDislikeDialogClient();
        if (client == null) {
            return;
        }
        DPDislikeDialog.NewDislikeDialogClient.ReturnValue value = client.onDialogChangePosition();
        if (value == null) {
            return;
        }

        State state = dialog.getState();

        if (state == null) {
            return;
        }

        dialog.setCallback(null);

        // judgeLocationView 距离屏幕左侧的大小
        int[] location = new int[2];
        judgeLocationView.getLocationInWindow(location);
        // judgeLocationView 距离屏幕顶部的大小
        final int yRaw = 0;
        // 屏幕宽度
        final int screenWidth = UIUtil.getScreenWidth(context);
        // 屏幕高度
        final int screenHeight = UIUtil.getScreenHeight(context);
        // 带tab列表距离顶部的距离
        final int topDistance;
        // 状态栏高度
        int statusBarHeight = UIUtil.getStatusBarHeight(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = 0;
        }
        topDistance = statusBarHeight;

        // Dislike Dialog 箭头的中心点,距离judgeLocationView右侧距离
        final int indicatorRawRight = screenWidth - (judgeLocationView.getWidth() + judgeLocationView.getPaddingLeft() - judgeLocationView.getPaddingRight()) / 2 - location[0]
                + (int) context.getResources().getDimension(R.dimen.ttdp_dislike_dialog_arrow_shift);
        // judgeLocationView距离顶部的位置
        final int topRaw = location[1] - yRaw;

        final int itemHeight = judgeLocationView.getHeight();
        // 箭头向上时，弹窗的最下方距离顶部固定位置的距离
        final int topMarginBottom;
        // 箭头向下时，弹窗的最下方距离顶部固定位置的距离
        final int bottomMarginTop;
        if (value.listLocalY > 0 && value.listHeight > 0) {
            topMarginBottom = value.listLocalY + value.listHeight - topRaw - itemHeight;
            bottomMarginTop = topRaw - value.listLocalY;
        } else {

            int bottomLimit;
            // 弹窗上面可以展示的最大区域
            int topLimit = Math.max(value.upBound, topDistance);

            bottomLimit = Math.min(screenHeight, value.bottomBound);
            if (topLimit >= bottomLimit) { //容错处理
                topLimit = topDistance;
                bottomLimit = screenHeight;
            }

            topMarginBottom = bottomLimit - topRaw - itemHeight;
            bottomMarginTop = topRaw - topLimit;
        }

        int tabBarSpace = context.getResources().getDimensionPixelSize(R.dimen.ttdp_dislike_dialog_tobar_space);
        int offset;
        // Here the side depends only on the margins. The sticky-below rule of
        // measureDialogPositionSecond does not apply.
        if (topMarginBottom > bottomMarginTop) {
            dialog.toggle(true);
            // 调整位置
            offset = topRaw + itemHeight - statusBarHeight;
            dialog.setIndicatorRightMarginForUp(indicatorRawRight);
            int arrowHeight = (dialog.getTopArrowHeight() > 0) ? dialog.getTopArrowHeight() : dialog.getBottomHeight();
            // Example: 1000 px below, a 600 px dialog and tabBarSpace 20 fit. With only 500 px
            // below, the arrow is hidden and the offset moves up by 120 plus the arrow height.
            if (topMarginBottom > dialog.getHeight() + tabBarSpace) { // 上面顶部最下方可展示的区域 > 弹窗高度+tabBarSpace
                state.fit = true;
            } else {
                dialog.setArrowGone();
                offset = offset - (dialog.getHeight() + tabBarSpace - topMarginBottom) - arrowHeight;
                state.fit = false;
            }
            dialog.setBottom(true);
            state.top = false;
        } else {
            dialog.setIndicatorRightMarginForDown(indicatorRawRight);
            dialog.toggle(false);
            dialog.setBottom(false);
            int myDialogHeight = dialog.getHeight();
            int arrowHeight = (dialog.getTopArrowHeight() > 0) ? dialog.getTopArrowHeight() : dialog.getBottomHeight();
            // Example: topRaw 800, dialog height 400 and a zero status bar give offset 400, and
            // 640 px of room above exceeds 420, so it fits.
            offset = topRaw - myDialogHeight - statusBarHeight;
            if (bottomMarginTop > myDialogHeight + tabBarSpace) { // 下面部分可展示区域 > 弹窗高度+tabBarSpace
                state.fit = true;
            } else {
                state.fit = false;
                dialog.setArrowGone();
                // Example: 300 px above, dialog height 400 and tabBarSpace 20 push the popup down
                // by 120 plus the arrow height.
                offset = offset + (myDialogHeight + tabBarSpace) - bottomMarginTop + arrowHeight;
            }
            state.top = true;
        }

        // Runs after toggle, the indicator margin and the arrow visibility are set, and before
        // showAt.
        dialog.initDislikeDialog();

        // The first show uses the two-argument showAt. A later call only calls showAt when the
        // popup is placed above, and it passes the previous yOffset as well; a later placement
        // below updates State without showing.
        if (state.firstShow) {
            dialog.showAt(0, offset);
        } else {
            if (state.top) {
                dialog.showAt(0, offset, state.yOffset);
            }
        }

        // Saving the offset and clearing firstShow sends later calls down the three-argument
        // showAt path and enables the sticky-below rule in measureDialogPositionSecond.
        state.yOffset = offset;
        state.firstShow = false;
    }


    /**
     * Entry point for the focus listener built in showDislikeDialog. It ignores dialogs that are
     * not DPDislikeDialog.
     */
    public void adjustDialogPosition(Context context, IDPDislikeDialog dialog, View judgeLocationView) {
        if (!(dialog instanceof DPDislikeDialog)) {
            return;
        }
        DPDislikeDialog dislikeDialog = (DPDislikeDialog) dialog;
        adjustDialogPositionFirst(context, dislikeDialog, judgeLocationView);
    }

}
