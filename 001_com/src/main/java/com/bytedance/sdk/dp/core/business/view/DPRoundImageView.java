/*
 * Clips the image's drawing to a rounded rectangle whose four corner radii are stored in dp and
 * converted to pixels at draw time. Each setter stores its radius and invalidates. onDraw rebuilds
 * the path from the current size and radii, clips the canvas to it, and lets ImageView draw inside
 * the clip.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * An image with rounded corners; each corner's radius (in dp) can be set on its own.
 */
public class DPRoundImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Radii in dp; all start at 0, which gives square corners.
     */
    private int mTopLeft;
    private int mTopRight;
    private int mBottomRight;
    private int mBottomLeft;

    public DPRoundImageView(Context context) {
        super(context);
    }

    public DPRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int radiusDp) {
        mTopLeft = mTopRight = mBottomRight = mBottomLeft = radiusDp;
        invalidate();
    }

    public void setCornerTopLeftRadius(int radiusDp) {
        mTopLeft = radiusDp;
        invalidate();
    }

    public void setCornerTopRightRadius(int radiusDp) {
        mTopRight = radiusDp;
        invalidate();
    }

    public void setCornerBottomLeftRadius(int radiusDp) {
        mBottomLeft = radiusDp;
        invalidate();
    }

    public void setCornerBottomRightRadius(int radiusDp) {
        mBottomRight = radiusDp;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tl = UIUtil.dp2px(mTopLeft);
        float tr = UIUtil.dp2px(mTopRight);
        float br = UIUtil.dp2px(mBottomRight);
        float bl = UIUtil.dp2px(mBottomLeft);
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // The array holds an x and a y radius per corner, clockwise from top-left, so every corner
        // is a circular arc. Example: a 4dp top-left radius at density 2 becomes 8 px in both
        // directions.
        mPath.addRoundRect(mRect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        // save and restore limit the clip to this view's own image drawing.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
