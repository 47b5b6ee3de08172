/*
 * A TextView that satisfies both PendantTipsView and LuckyCat's IFloatPendantView with empty
 * bodies: every void method does nothing, getPage returns null, and both animation queries return
 * false. It can therefore stand wherever a pendant view or a tips view is required without showing
 * any tips, progress or animations.
 */
package com.bytedance.alralin.reward.core.redpackage.pendant;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ug.sdk.luckycat.api.pendant.FloatViewClickListener;
import com.bytedance.ug.sdk.luckycat.api.pendant.IFloatPendantView;
import com.bytedance.ug.sdk.luckycat.api.pendant.IFloatViewWindowFocusListener;

public class RedViewImpl extends TextView implements PendantTipsView, IFloatPendantView {

    public RedViewImpl(Context context) {
        super(context);
    }

    @Override
    public void showTips(String text, long duration) {

    }

    @Override
    public void hideTips() {

    }

    public void setProgress(float progress) {
    }

    /**
     * An overload taking this package's listener type; like the LuckyCat-typed overrides below, it
     * accepts the listener and drops it.
     */
    public void setFloatListener(PendantFloatClickListener floatListener) {
    }

    public void setWindowFocusChangedListener(PendantWindowFocusListener focusListener) {
    }

    public String getPage() {
        return null;
    }

    public void setAdProgress(float progress) {
    }

    public void setAdBottomText(String text) {
    }

    /**
     * Overridden as a no-op, so visibility changes made through this object never reach View, and
     * the view keeps whatever visibility it already has.
     */
    @Override
    public void setVisibility(int visibility) {
    }

    /**
     * Also a no-op, so click listeners set through this object are never registered and taps on it
     * do nothing.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
    }

    @Override
    public void setFloatListener(FloatViewClickListener listener) {
    }

    @Override
    public void setWindowFocusChangedListener(IFloatViewWindowFocusListener listener) {
    }

    @Override
    public void playOpenAnimation(String text, Animator.AnimatorListener listener) {
    }

    @Override
    public boolean isPlayingOpenAnimation() {
        return false;
    }

    @Override
    public void playOpenAnimation(String text, float startProgress, Animator.AnimatorListener listener) {
    }

    @Override
    public void showRepeatPlayTips() {
    }

    @Override
    public void showCompleteView() {
    }

    @Override
    public void showTreasureTips(String tips, boolean l) {
    }

    @Override
    public void playOpenTreasureBoxAnimation(String statueId, Animator.AnimatorListener listener) {
    }

    @Override
    public void playLoadingTreasureBoxAnimation(Animator.AnimatorListener listener) {
    }

    @Override
    public void hideLoadingTreasureBoxAnimation() {
    }

    @Override
    public void hideTreasureTips() {
    }

    @Override
    public boolean isPlayingOpenEggAnimation() {
        return false;
    }

    @Override
    public void showAdOpenAnimation() {
    }

    @Override
    public void showAdTips(String tips, long duration) {
    }

    @Override
    public void showBottomText(String text) {
    }

    @Override
    public void hideBottomText() {
    }

    @Override
    public void showNotActivatedView() {
    }
}
