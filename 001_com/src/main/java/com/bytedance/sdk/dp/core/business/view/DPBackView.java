/*
 * Draws a left-pointing back chevron as one stroked path. init sets up an anti-aliased near-white
 * stroke 2 dp wide, with corners rounded by half the line width. onDraw rebuilds the path from the
 * current size and padding on every draw. setLineWidth and setLineColor change the paint and
 * request a redraw.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * 返回箭头
 */

public class DPBackView extends View {
    private Paint mPaint;
    private Path mPath;
    private int mLineWidth;

    public DPBackView(Context context) {
        super(context);
        init(context);
    }

    public DPBackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DPBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DPBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mPaint     = new Paint();
        mPath      = new Path();
        mLineWidth = UIUtil.dp2px(2);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#E6FFFFFF"));
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setPathEffect(new CornerPathEffect(mLineWidth / 2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        mPath.reset();
        // The points run top-centre, left-middle, bottom-centre, each inset by the line width so
        // the stroke is not cut at the edges. For example, 40×40 with no padding and width 6 gives
        // (20,6), (6,20) and (20,34). Only top, left and bottom padding affect the shape.
        mPath.moveTo(w / 2f, getPaddingTop() + mLineWidth);
        mPath.lineTo(getPaddingLeft() + mLineWidth, h / 2f);
        mPath.lineTo(w / 2f, h - getPaddingBottom() - mLineWidth);

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * The corner effect is rebuilt too, because its radius is tied to the width. postInvalidate
     * lets this be called from a non-UI thread.
     */
    public void setLineWidth(int width) {
        mLineWidth = width;
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setPathEffect(new CornerPathEffect(mLineWidth / 2f));
        postInvalidate();
    }

    public void setLineColor(int color) {
        mPaint.setColor(color);
        postInvalidate();
    }
}
