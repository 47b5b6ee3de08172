/*
 * Clips the children's drawing to a rounded rectangle the size of the layout. The radii are eight
 * values in the form Path.addRoundRect takes, and the path is rebuilt on every dispatchDraw so
 * size changes are followed.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose content is cut to rounded corners (radii in px, x/y pairs from the top-left).
 */
public class DPCornerFrameLayout extends FrameLayout {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * All zeros at first, which clips to a plain rectangle.
     */
    private float[] mRadii = new float[8];

    public DPCornerFrameLayout(Context context) {
        super(context);
    }

    public DPCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        // Gives every corner the same radius on both axes.
        for (int i = 0; i < 8; i++) {
            mRadii[i] = radius;
        }
        invalidate();
    }

    public void setRadius(float[] radii) {
        // Arrays that are not exactly 8 long are ignored and keep the previous shape; the clone
        // means later changes to the caller's array do not alter it.
        if (radii != null && radii.length == 8) {
            mRadii = radii.clone();
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mPath.reset();
        // Clipping here, in dispatchDraw, affects only the children, because the frame's own
        // background is drawn before dispatchDraw runs.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
