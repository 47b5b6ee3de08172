/*
 * Computes one splash icon's flight from a start point. The icon moves linearly in x toward a
 * destination and along a parabola in y that reaches the destination height with zero vertical
 * speed at the end. The constructor derives these rates from a launch angle and a destination
 * rectangle. getPath and getAlpha map an animation fraction from 0 to 1 to draw bounds and
 * opacity.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Flight path of a single splash icon
 */

public class MultiDiggPath {
    private double mRateX, mRateY;
    private double mDyRate;
    private Drawable mDrawable;
    private int mStartY, mStartX;

    /**
     * destX is where a line at the given angle meets the rectangle's height, clamped to between 0
     * and destRect.right. With mRateY = 2·dy and mDyRate = -mRateY, y(t) = start + 2dy·t - dy·t²,
     * which equals start + dy at t=1.
     */
    public MultiDiggPath(Drawable drawable, int startX, int startY, Rect destRect, double angle) {
        this.mDrawable = drawable;
        this.mStartX = startX;
        this.mStartY = startY;

        double destX = Math.max(0, destRect.height() / Math.tan(angle) + startX);
        destX = Math.min(destX, destRect.right);
        double destY = startY - (destX - startX) * Math.tan(angle);
        mRateX = destX - startX;
        mRateY = 2 * (destY - startY);
        mDyRate = -mRateY;
    }

    /**
     * Obtain the coordinates of image drawing
     *
     * @param value value of the animation
     * @return rect
     */
    public Rect getPath(float value) {
        double[] p = new double[2];
        // Scale is 0 at 0, 0.5 at 0.1 and 1 at 0.2, then 1 for the rest.
        double scale = value < 0.2 ? value * 5 : 1;
        double width = mDrawable.getIntrinsicWidth() * scale;
        double height = mDrawable.getIntrinsicHeight() * scale;
        p[0] = (float) mRateX * value + mStartX - width / 2;
        p[1] = (float) (mRateY * value + value * value * mDyRate / 2 + mStartY) - height / 2;
        return new Rect((int) p[0], (int) p[1], (int) (p[0] + width), (int) (p[1] + height));
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    /**
     * Hidden before 0.1 and opaque until 0.8, then 255·sqrt(1-value); at 0.91 that gives 255·0.3,
     * about 76.
     */
    public int getAlpha(float value) {
        int alpha = value < 0.1 ? 0 : 255;
        if (value > 0.8) {
            alpha = (int) (255 * Math.pow(1 - value, 0.5));
        }
        return alpha;
    }
}
