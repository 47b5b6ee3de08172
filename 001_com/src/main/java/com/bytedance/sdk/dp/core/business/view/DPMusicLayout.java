/*
 * Spins the whole layout, including the dark background and the centred 28dp round cover, with one
 * animator on the "rotation" property. start creates an endless, linear 6-second turn on first
 * use, then later resumes or restarts it. pause holds the current angle. stop drops the animator
 * and snaps the view back to 0 degrees. Callers load the cover image through getIconView.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * The turning record of a draw video's music, with the music's cover in its middle.
 */
public class DPMusicLayout extends FrameLayout {
    private final DPCircleImage mIconView;
    /**
     * Null until the first start and again after stop. pause keeps it, so a later start can resume
     * from the same angle.
     */
    private ObjectAnimator mAnimator;

    public DPMusicLayout(Context context) {
        this(context, null);
    }

    public DPMusicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPMusicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF222222);
        mIconView = new DPCircleImage(context);
        mIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = UIUtil.dp2px(28);
        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = android.view.Gravity.CENTER;
        addView(mIconView, lp);
    }

    public ImageView getIconView() {
        return mIconView;
    }

    /** Turns the record (again from where it stopped). */
    public void start() {
        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            mAnimator.setDuration(6000);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.start();
        } else if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    public void pause() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Cancelling leaves the view at its last angle, so the rotation is reset by hand here.
        setRotation(0f);
    }
}
