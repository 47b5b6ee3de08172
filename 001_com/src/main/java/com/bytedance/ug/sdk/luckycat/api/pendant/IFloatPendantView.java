/*
 * Contract for the floating pendant view. Callers drive its progress bars, open animations,
 * treasure box animations, tips, bottom text and the completed or not-activated states. Click and
 * window focus listeners are wired in through setters, and getPage reports the page the view
 * belongs to. Ad-specific variants (setAdProgress, setAdBottomText, showAdOpenAnimation,
 * showAdTips) sit beside the general ones.
 */
package com.bytedance.ug.sdk.luckycat.api.pendant;

import android.animation.Animator;
import android.view.View;

public interface IFloatPendantView {

    void setProgress(float progress);

    void playOpenAnimation(String text, Animator.AnimatorListener listener);

    boolean isPlayingOpenAnimation();

    /**
     * Overload that takes an explicit start progress instead of leaving the start point to the
     * implementation.
     */
    void playOpenAnimation(String text, float startProgress, Animator.AnimatorListener listener);

    void showRepeatPlayTips();

    void showCompleteView();

    void setVisibility(int visibility);

    void setOnClickListener(View.OnClickListener l);

    void setWindowFocusChangedListener(IFloatViewWindowFocusListener listener);

    String getPage();

    void showTreasureTips(String tips, boolean l);

    void playOpenTreasureBoxAnimation(String statueId, Animator.AnimatorListener listener);

    void playLoadingTreasureBoxAnimation(Animator.AnimatorListener listener);

    void hideLoadingTreasureBoxAnimation();

    void hideTreasureTips();

    boolean isPlayingOpenEggAnimation();

    void setAdProgress(float progress);

    void setAdBottomText(String tips);

    void showAdOpenAnimation();

    /**
     * The duration is a long passed with the tips text, as it is for showTips.
     */
    void showAdTips(String tips, long duration);

    void showTips(String tips, long duration);

    void hideTips();

    void showBottomText(String text);

    void hideBottomText();

    void showNotActivatedView();

    /**
     * Separate from setOnClickListener: this listener receives the drag flag and page string, not
     * a View.
     */
    void setFloatListener(FloatViewClickListener listener);


}
