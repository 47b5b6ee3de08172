/*
 * Shows a count as a row of digit drawables followed by a description drawable. It pops the row in
 * with a scale-and-rise animation, then fades it out after a delay. A caller sets a resource
 * manager and a target point through setTargetOffset; setNumber then fetches drawables from the
 * manager, requests layout and starts the show animation. onMeasure sums the drawable widths and
 * also keeps a separate expected width, taken from the manager when one is set, which positioning
 * uses to center the view on the target. Both animators are built lazily in initAnimator, and the
 * show animator is rebuilt whenever the target point changes.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The display module of the thumbs-up number (icon + message prompt), responsible for the entire life cycle of the number
 */


public class MultiDiggNumberView extends View {

    /**
     * -1 means no number has been set yet, so the first setNumber with any other value goes
     * through.
     */
    private int mNumber = -1;
    private ObjectAnimator mShowAnimator, mHideAnimator;

    private List<Drawable> mNumberList;
    /**
     * -1 until setTargetOffset runs, so the first call with any other point marks the target as
     * changed.
     */
    private int mXOffset = -1, mYOffset = -1;
    /**
     * Set when setTargetOffset receives a new point; initAnimator clears it after rebuilding the
     * show animator so the animator's translationY range matches the new y.
     */
    private boolean mTargetChange;
    private MultiDiggResourceManager mResManager;
    private Drawable mDescription;
    private float mNumberInnerMargin;
    private float mNumberDescriptionMargin;
    /**
     * Width used to center the view horizontally on the target; when a resource manager is set it
     * can differ from the measured width.
     */
    private int mExpectedWidth = 0;
    private int mExpectedHeight = 0;
    /**
     * Lower bound of 10dp for translationX, so the view never starts left of that margin.
     */
    private int mMinTranslationX = 0;
    /**
     * Change in expected width from the last measure pass that changed it, read by callers through
     * getXMove.
     */
    private int mMoveX;

    public MultiDiggNumberView(Context context) {
        this(context, null);
    }

    public MultiDiggNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDiggNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNumberList = new ArrayList<>();
        setVisibility(INVISIBLE);

        mMinTranslationX = (int) dip2Px(context, 10);
    }

    protected void setMultiResourceManager(MultiDiggResourceManager manager) {
        mResManager = manager;
    }

    /**
     * Height is the tallest drawable; width adds the description plus its margin and each non-null
     * digit plus the inner margin. For example, two 20px digits with inner margin 4 and a 50px
     * description with margin 6 give 6+50+24+24=104. The measured size uses this sum, while
     * mExpectedWidth takes the manager's estimate for mNumber when a manager exists.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expectedHeight = 0;
        int expectedWidth = 0;
        if (mDescription != null) {
            expectedHeight = mDescription.getIntrinsicHeight();
            expectedWidth += mNumberDescriptionMargin + mDescription.getIntrinsicWidth();
        }

        if (mNumberList.size() > 0) {
            for (Drawable drawable : mNumberList) {
                if (drawable != null) {
                    expectedHeight = Math.max(expectedHeight, drawable.getIntrinsicHeight());
                    expectedWidth += drawable.getIntrinsicWidth() + mNumberInnerMargin;
                }
            }
        }
        mExpectedHeight = expectedHeight;
        final int lastExpectWidth = mExpectedWidth;
        if (mResManager != null) {
            mExpectedWidth = (int) mResManager.getMaxNumberWidth(getContext(), mNumberDescriptionMargin, mNumberInnerMargin, mNumber);
        } else {
            mExpectedWidth = expectedWidth;
        }
        // A change in expected width shifts the stored x offset by half the change; growing from
        // 100 to 140 moves mXOffset left by 20.
        if (mExpectedWidth != lastExpectWidth) {
            mMoveX = mExpectedWidth - lastExpectWidth;
            mXOffset -= mMoveX / 2;

        }
        setMeasuredDimension(expectedWidth, expectedHeight);
    }

    public int getXMove() {
        return mMoveX;
    }

    /**
     * When the point differs from the last one, a hidden view is placed centered on it, with x
     * clamped to at least mMinTranslationX. A visible view is hidden instead. The animators are
     * then rebuilt for the new y.
     */
    protected void setTargetOffset(int xOffset, int yOffset) {
        mTargetChange = mXOffset != xOffset || mYOffset != yOffset;
        mXOffset = xOffset;
        mYOffset = yOffset;
        if (mTargetChange) {
            if (getVisibility() != VISIBLE) {
                setTranslationX(Math.max(mMinTranslationX, mXOffset - getExpectedWidth() / 2));
                setTranslationY(mYOffset - getExpectedHeight() / 2);
            } else {
                setVisibility(INVISIBLE);
            }
            initAnimator();
        }
    }

    protected int getExpectedWidth() {
        return mExpectedWidth;
    }

    /**
     * Overwrites mExpectedWidth with the manager's estimate for the given number; without a
     * manager it returns the last stored value unchanged.
     */
    protected int calculateExpectedWidth(int number) {
        if (mResManager != null) {
            mExpectedWidth = (int) mResManager.getMaxNumberWidth(getContext(), mNumberDescriptionMargin, mNumberInnerMargin, number);
        }
        return mExpectedWidth;
    }

    protected int getExpectedHeight() {
        return mExpectedHeight;
    }

    protected void setNumber(int number) {
        // Repeats of the current number, and calls made before a manager is set, do nothing.
        if (number == mNumber || mResManager == null) {
            return;
        }
        mNumber = number;
        mNumberList.clear();
        List<Drawable> numberList = mResManager.getNumberIcon(getContext(), number);
        mNumberList.addAll(numberList);
        mDescription = mResManager.getDescriptionDrawable(getContext(), mNumber);
        // requestLayout only schedules a measure pass, so the positioning in startAnimation reads
        // whatever mExpectedWidth was stored before it.
        requestLayout();
        startAnimation();
    }

    /**
     * Places drawables left to right from x=0, each at its intrinsic size and aligned to the top.
     * Digits are separated by the inner margin, and the description margin follows only the last
     * digit, so with no digits the description starts at 0.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int translationX = 0;
        for (int i = 0; i < mNumberList.size(); i++) {
            Drawable drawable = mNumberList.get(i);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(translationX, 0, translationX + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            translationX += drawable.getIntrinsicWidth();
            if (i == mNumberList.size() - 1) {
                translationX += mNumberDescriptionMargin;
            } else {
                translationX += mNumberInnerMargin;
            }
        }

        if (mDescription != null) {
            mDescription.setBounds(translationX, 0, translationX + mDescription.getIntrinsicWidth(), mDescription.getIntrinsicHeight());
            mDescription.draw(canvas);
        }
    }

    /**
     * Start displaying animation
     */
    private void startAnimation() {
        // A hidden view is placed at the target and the show animator restarts from its beginning.
        // An already visible view is only re-centered horizontally, so the running pop continues.
        initAnimator();
        if (getVisibility() != VISIBLE) {
            setTranslationX(Math.max(mMinTranslationX, mXOffset - getExpectedWidth() / 2));
            setTranslationY(mYOffset - getExpectedHeight() / 2);
            mHideAnimator.cancel();
            mShowAnimator.cancel();
            mShowAnimator.start();
        } else {
            setTranslationX(Math.max(mMinTranslationX, mXOffset - getExpectedWidth() / 2));
        }
        // Cancelling, resetting alpha and restarting with a 1000ms delay means every new number
        // pushes the fade back, keeping the count on screen while numbers keep arriving.
        mHideAnimator.cancel();
        setAlpha(1f);
        mHideAnimator.setStartDelay(1000);
        mHideAnimator.start();
    }

    /**
     * Stop digg animation
     */
    protected void hideAnimation() {
        // Creating the animators first lets hiding work even before any number was shown.
        initAnimator();
        mShowAnimator.cancel();
        mHideAnimator.cancel();
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * The show animator scales from 0.5 to 1 and rises from the target y (minus half the measured
     * height) by 60dp over 450ms, using the bounce interpolator. The fade animator is built once,
     * taking alpha from 1 to 0 over 80ms.
     */
    private void initAnimator() {
        if (mShowAnimator == null || mTargetChange) {
            if (mShowAnimator != null) {
                mShowAnimator.cancel();
            }
            mTargetChange = false;
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);
            PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY",
                    mYOffset - getMeasuredHeight() / 2,
                    mYOffset - getMeasuredHeight() / 2 + dip2Px(getContext(), -60));
            mShowAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY, transY).setDuration(450);
            mShowAnimator.setInterpolator(new DefaultInterpolator());
            mShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Alpha is reset because an earlier fade may have left it at 0.
                    setAlpha(1f);
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }

        if (mHideAnimator == null) {
            mHideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(80);
            mHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A fade cancelled by a new number ends with alpha above 0, so the view stays
                    // visible.
                    if (getAlpha() == 0) {
                        setVisibility(INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Bounce effect
     */
    public static class DefaultInterpolator implements TimeInterpolator {
        /**
         * Computes 2^(-10t)·sin((t-0.15)·2π/0.6)+1, a damped sine that starts at 0, overshoots 1
         * and settles at 1. At t=0 it gives 1·sin(-π/2)+1=0.
         */
        private float factor = 0.6f;

        @Override
        public float getInterpolation(float input) {
            return (float) (Math.pow(2, -10 * input)
                    * Math.sin((input - factor / 4) * 2 * Math.PI / factor) + 1);
        }
    }

    /**
     * Multiplies dp by display density and adds 0.5 so that callers' int casts round instead of
     * truncating.
     */
    private float dip2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }
}
