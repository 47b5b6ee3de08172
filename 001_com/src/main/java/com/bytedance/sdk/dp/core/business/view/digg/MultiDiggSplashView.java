/*
 * Draws bursts of splash icons flying out from a target point. Each setNumber call builds a list
 * of MultiDiggPath objects and a one-shot ValueAnimator, and stores them together in mIconMaps. A
 * shared repeating animator only invalidates the view each frame while any burst is alive, and
 * onDraw draws every path at its own burst's current fraction. setNumber does nothing until a
 * resource manager is set, and setTargetOffset sets the launch point for bursts created
 * afterwards.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The like action of the render
 */

public class MultiDiggSplashView extends View {

    /**
     * Burst length in milliseconds; setDuration affects bursts created later, not mAnimator, which
     * takes its duration in the constructor.
     */
    private long mDuration = 550;
    /**
     * Live bursts keyed by their own animator; each entry is removed when that animator ends.
     */
    private ArrayMap<ValueAnimator, List<MultiDiggPath>> mIconMaps;
    /**
     * Repeating 0-to-1 ticker whose update listener calls postInvalidate each frame. The first
     * burst starts it and the last burst to end cancels it.
     */
    private ValueAnimator mAnimator;
    private MultiDiggResourceManager mResManager;
    private int mScreenWidth;
    private int mXOffset;
    private int mYOffset;
    private double mAngle = 0;
    private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            postInvalidate();
        }
    };
    /**
     * Bounds of 350dp and 200dp for the random rise height of each burst and icon.
     */
    private int mMaxHeight;
    private int mMinHeight;
    /**
     * Direction signs set together with mAngle for each screen region in setTargetOffset.
     */
    private int mXTowards = 0, mYToward = 0;

    public MultiDiggSplashView(Context context) {
        this(context, null);
    }

    public MultiDiggSplashView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDiggSplashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIconMaps = new ArrayMap<>();

        mMaxHeight = (int) dip2Px(context, 350);
        mMinHeight = (int) dip2Px(context, 200);

        mScreenWidth = UIUtil.getScreenWidth(context);
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(mDuration);
        mAnimator.addUpdateListener(mUpdateListener);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setDuration(long time) {
        if (time > 0) {
            mDuration = time;
        }
    }

    /**
     * Splits targets by half the value from UIUtil.getScreenWidth and by y. Left half with y above
     * mMinHeight gives angle 0 with signs +1 and -1; the other three branches cover lower y and
     * the right half. A target exactly on the midpoint, or with a y matching no branch, keeps the
     * previous values.
     */
    public void setTargetOffset(int xOffset, int yOffset) {
        mXOffset = xOffset;
        mYOffset = yOffset;
        if ((mXOffset < mScreenWidth / 2) && (mYOffset > mMinHeight)) {
            mAngle = 0;
            mXTowards = 1;
            mYToward = -1;
        } else if ((mXOffset < mScreenWidth / 2) && (mYOffset < mMaxHeight - mMinHeight)) {
            mAngle = -1 * Math.PI / 2;
            mXTowards = 1;
            mYToward = 1;
        } else if ((mXOffset > mScreenWidth / 2) && (mYOffset > mMinHeight)) {
            mAngle = Math.PI / 2;
            mXTowards = -1;
            mYToward = -1;
        } else if ((mXOffset > mScreenWidth / 2) && (mYOffset < mMaxHeight - mMinHeight)) {
            mAngle = Math.PI;
            mXTowards = -1;
            mYToward = 1;
        }
    }

    public void setNumber(int number) {
        if (mResManager == null) {
            return;
        }
        List<Drawable> drawableList = mResManager.getRandomIconDrawable(getContext(), number);
        Random random = new Random();
        List<MultiDiggPath> pathList = new ArrayList<>();

        // 边缘点坐标
        Rect rightRect = new Rect();
        // The random height lies in [mMinHeight, mMaxHeight), and the rectangle spans the full
        // measured width above the target.
        int rightRectHeight = mMinHeight + random.nextInt(mMaxHeight - mMinHeight);
        rightRect.left = 0;
        rightRect.right = (getMeasuredWidth());
        rightRect.top = (mYOffset - rightRectHeight);
        rightRect.bottom = (mYOffset);
        // screenAngle points from the target to the rectangle's top-right corner. minAngle starts
        // up to a random amount below it, floored at 0. maxAngle mirrors this toward the top-left
        // corner as atan of a negative slope plus π, is widened by a random amount and is capped
        // at π.
        double screenAngle = Math.atan(1.0 * rightRectHeight / (rightRect.right - mXOffset));
        double minAngle = Math.max(0, screenAngle - random.nextDouble() * (Math.PI / 2 - screenAngle));
        double maxAngle = Math.atan(-1.0 * rightRectHeight / (mXOffset)) + Math.PI;
        maxAngle = Math.min(Math.PI, maxAngle + random.nextDouble() * (maxAngle - Math.PI / 4));
        // The angle range is split evenly among the icons, and each icon takes a random angle
        // inside its own slice. A range of 0.5 to 2.5 radians with 5 icons gives slices of 0.4
        // radians.
        double angleRate = (maxAngle - minAngle) / drawableList.size();

        for (int ii = 0; ii < drawableList.size(); ii++) {
            double angle = minAngle + random.nextDouble() * angleRate;
            minAngle += angleRate;
            Drawable drawable = drawableList.get(ii);
            Rect destRect = new Rect();
            destRect.left = (0);
            destRect.right = (getMeasuredWidth());
            // Each icon gets its own random height, so landing points vary within the fan.
            int height = mMinHeight + random.nextInt(mMaxHeight - mMinHeight);
            destRect.top = (mYOffset - height);
            destRect.bottom = (mYOffset);

            pathList.add(new MultiDiggPath(drawable, mXOffset, mYOffset, destRect, angle));
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(mDuration);
        // The burst is registered before it starts, so the first redraw already includes it.
        mIconMaps.put(animator, pathList);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dropping the finished burst, and stopping the ticker once none remain, ends the
                // per-frame redraws.
                mIconMaps.remove(animation);
                if (mIconMaps.size() == 0) {
                    mAnimator.cancel();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The ticker is shared, so it starts only when no earlier burst has it running.
                if (!mAnimator.isRunning()) {
                    mAnimator.start();
                }
            }
        });
        animator.start();
    }

    public void setLikeResourceManager(MultiDiggResourceManager manager) {
        mResManager = manager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each burst reads its own animator's fraction, so overlapping bursts progress
        // independently. Alpha is set on each drawable just before it is drawn.
        Set<Map.Entry<ValueAnimator, List<MultiDiggPath>>> entries = mIconMaps.entrySet();
        for (Map.Entry<ValueAnimator, List<MultiDiggPath>> entry : entries) {
            ValueAnimator animator = entry.getKey();
            List<MultiDiggPath> multiDiggPaths = entry.getValue();
            for (int i = 0; i < multiDiggPaths.size(); i++) {
                MultiDiggPath path = multiDiggPaths.get(i);
                Drawable drawable = path.getDrawable();
                float value = (Float) animator.getAnimatedValue();
                Rect destRect = path.getPath(value);
                drawable.setBounds(destRect.left, destRect.top, destRect.right, destRect.bottom);
                drawable.setAlpha(path.getAlpha(value));
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Multiplies dp by display density and adds 0.5 so that int casts round instead of truncating.
     */
    private float dip2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }
}
