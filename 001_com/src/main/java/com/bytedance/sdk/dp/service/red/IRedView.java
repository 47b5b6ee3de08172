/*
 * The contract for a red-packet widget. It exposes its root View, a progress setter, open and
 * treasure-box animations, tips and bottom-text controls, and task start and stop calls. Click and
 * context queries go back to the host through IRedListener. getPage tells the host which host page
 * the widget belongs to, from the PAGE_ constants.
 */
package com.bytedance.sdk.dp.service.red;

import android.animation.Animator;
import android.view.View;

/**
 * 红包组件
 */
public interface IRedView {

    /**
     * Values that getPage is expected to return, one per kind of host page.
     */
    String PAGE_DRAW = "draw";
    String PAGE_NEWS = "news";
    String PAGE_GRID = "grid";
    String PAGE_VIDEO_CARD = "video_card";
    String PAGE_VIDEO_CARD_SINGLE = "video_card_single";

    View getView();

    void setProgress(float progress);

    void playOpenAnimation(String businessType, Animator.AnimatorListener l);

    boolean isPlayingOpenAnimation();

    /**
     * Overload of playOpenAnimation that takes an extra float parameter besides the business type
     * and listener.
     */
    void playOpenAnimation(String businessType, float isAutoReplay, Animator.AnimatorListener l);

    void showRepeatPlayTips();

    void showCompleteView();

    String getPage();

    void showTreasureTips(String tips, boolean b);

    void playOpenTreasureBoxAnimation(String businessType, Animator.AnimatorListener l);

    void playLoadingTreasureBoxAnimation(Animator.AnimatorListener l);

    void hideLoadingTreasureBoxAnimation();

    void hideTreasureTips();

    boolean isPlayingOpenEggAnimation();

    void setAdProgress(float progress);

    void setAdBottomText(String autoReplay);

    void showAdOpenAnimation();

    void showAdTips(String tips, long autoReplay);

    void showTips(String tips, long autoReplay);

    void hideTips();

    void showBottomText(String tips);

    void hideBottomText();

    void showNotActivatedView();

    /**
     * The host supplies this listener so the widget can report clicks and ask for the current
     * scene and category.
     */
    void setRedListener(IRedListener listener);

    boolean isTaskDone();

    void taskStart(String thirdScene);

    void taskStop(String thirdScene);

    /**
     * Callbacks the widget makes into its host. onViewClick passes an applet flag and a schema
     * string.
     */
    interface IRedListener {

        void onViewClick(boolean applet, String schema);

        String getThirdScene();

        String getCategory();
    }

}
