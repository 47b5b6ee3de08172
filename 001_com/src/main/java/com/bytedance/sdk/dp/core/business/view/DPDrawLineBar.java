/*
 * Draws a looping loading indicator. startAnimation makes the view visible and runs an endless
 * 0-to-1 animator over 800 ms; every frame stores the fraction and redraws. onDraw turns the
 * fraction into a horizontally centred white bar that widens and fades as the fraction grows.
 * stopAnimation, also reached through onDestroyView, cancels the animator and hides the view.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading line at the bottom of a draw video: a bar that grows from the centre and fades,
 * again and again, while the video buffers.
 */
public class DPDrawLineBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Current fraction in the range 0 to 1. It is written by the animator's update callback and
     * read by onDraw.
     */
    private float mFraction;

    public DPDrawLineBar(Context context) {
        super(context);
    }

    public DPDrawLineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPDrawLineBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        // Cancels any existing animator first, so repeated calls never leave two animators driving
        // mFraction.
        stopAnimation();
        setVisibility(VISIBLE);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        setVisibility(GONE);
    }

    public void onDestroyView() {
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: with width 400 px and fraction 0.5, half is 100, so the bar spans x 100 to 300.
        // Its alpha is (int)(255 * 0.5) = 127.
        float half = getWidth() * mFraction / 2;
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setAlpha((int) (255 * (1 - mFraction)));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), mPaint);
    }
}
