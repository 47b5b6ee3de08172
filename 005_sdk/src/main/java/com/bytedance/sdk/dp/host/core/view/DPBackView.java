/*
 * Draws a back arrow as one stroked chevron pointing left, in a translucent white 2dp line by
 * default. The path is rebuilt on every onDraw from the current size and padding. setLineWidth and
 * setLineColor change the shared paint and schedule a redraw.
 */
package com.bytedance.sdk.dp.host.core.view;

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

import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DPBackView extends View {
    private Paint paint = new Paint();
    private Path path = new Path();

    private int lineWidth = ScreenUtils.dp2px(2.0F);

    public DPBackView(Context context) {
        super(context);
        initPaint(context);
    }

    public DPBackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public DPBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DPBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#E6FFFFFF"));
        paint.setStrokeWidth(lineWidth);
        // A corner radius of half the stroke width rounds the tip of the chevron.
        paint.setPathEffect(new CornerPathEffect(lineWidth / 2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        path.reset();
        // The chevron runs from top centre to the left edge at mid-height and back to bottom
        // centre, inset by the padding and one line width so the stroke is not clipped. For a
        // 24x24 view with no padding and width 2, the points are (12,2), (2,12) and (12,22). Right
        // padding does not enter the path.
        path.moveTo(w / 2f, getPaddingTop() + lineWidth);
        path.lineTo(getPaddingLeft() + lineWidth, h / 2f);
        path.lineTo(w / 2f, h - getPaddingBottom() - lineWidth);
        canvas.drawPath(path, paint);
    }

    public void setLineWidth(int w) {
        lineWidth = w;
        paint.setStrokeWidth(lineWidth);
        paint.setPathEffect(new CornerPathEffect(lineWidth / 2f));
        // postInvalidate lets these setters be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }
}
