/*
 * Clips the image's drawing to the largest circle centred in the view, rebuilding the path on each
 * draw so that size changes are followed.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a circle (avatars).
 */
public class DPCircleImage extends ImageView {
    private final Path mPath = new Path();

    public DPCircleImage(Context context) {
        super(context);
    }

    public DPCircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPCircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // The radius is half the shorter side: a 100×60 view gets a circle of radius 30 at (50,
        // 30), leaving empty strips at the sides.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn on the canvas afterwards.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
