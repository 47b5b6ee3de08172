/*
 * Draws a stroked four-cornered outline whose corners move with a progress value from 0 to 1. The
 * outline is rebuilt on each draw. An ObjectAnimator drives the value through the "progress"
 * setter, and each set triggers a redraw. Callers can also set progress directly, as a pull
 * gesture does. The view always measures to a fixed size. Its stroke color comes from the loading
 * color in the settings, and any running animation is cancelled when the view leaves the window.
 */
package com.bytedance.sdk.dp.core.business.view.news;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * 新闻刷新动画
 */
public class DPNewsFrameView extends View {

    /**
     * Stroke width and the corner offset are raw pixel values, because Paint and the path
     * coordinates work in pixels, not dp.
     */
    private static final int STROKE_WIDTH = 8;
    private static final int OFFSET = 3;

    private static final int ANIM_DURATION = 600;
    /**
     * The repeat count adds to the first run, so one start plays six 600 ms cycles, about 3.6 s,
     * before stopping.
     */
    private static final int ANIM_REPEAT_COUNT = 5;

    private Paint mPaint;

    private ObjectAnimator mObjectAnimator;
    private float mProgress;

    private Point mLeftTopPoint;
    private Point mLeftBottomPoint;
    private Point mRightTopPoint;
    private Point mRightBottomPoint;
    private Path mPath;

    public DPNewsFrameView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mLeftTopPoint = new Point(0, 0);
        mLeftBottomPoint = new Point(0, 0);
        mRightTopPoint = new Point(0, 0);
        mRightBottomPoint = new Point(0, 0);
        mPath = new Path();

        init(context);
    }

    public DPNewsFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mLeftTopPoint = new Point(0, 0);
        mLeftBottomPoint = new Point(0, 0);
        mRightTopPoint = new Point(0, 0);
        mRightBottomPoint = new Point(0, 0);
        mPath = new Path();

        init(context);
    }

    public DPNewsFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mLeftTopPoint = new Point(0, 0);
        mLeftBottomPoint = new Point(0, 0);
        mRightTopPoint = new Point(0, 0);
        mRightBottomPoint = new Point(0, 0);
        mPath = new Path();

        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DPNewsFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mLeftTopPoint = new Point(0, 0);
        mLeftBottomPoint = new Point(0, 0);
        mRightTopPoint = new Point(0, 0);
        mRightBottomPoint = new Point(0, 0);
        mPath = new Path();

        init(context);
    }

    private void init(Context context) {
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mPaint.setStyle(Paint.Style.STROKE);
        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // color, so a bad setting fails during construction.
        mPaint.setColor(Color.parseColor(SettingData.getInstance().getLoadingColor()));
    }

    @Keep
    public float getProgress() {
        return mProgress;
    }

    @Keep
    public void setProgress(float progress) {
        this.mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent's constraints never change the 25 by 17 dp
        // size.
        setMeasuredDimension(UIUtil.dp2px(25), UIUtil.dp2px(17));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRefreshView(canvas);
    }

    private void drawRefreshView(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Take a measured height of 51 px, so height minus OFFSET is 48. Below 0.5 the left edge
        // stays fixed and the right edge's ends swap over: at 0.25 both right corners sit at y 24.
        // Above 0.5 the right edge stays fixed and the left edge swaps: at 0.75 both left corners
        // sit at y 27. At 1, left top is at 51 and left bottom at 3.
        if (mProgress > 0.5) {
            mLeftTopPoint.set(0, (int) ((height - OFFSET) / 0.5 * (mProgress - 0.5) + OFFSET));
            mLeftBottomPoint.set(0, (int) (height - (height - OFFSET) / 0.5 * (mProgress - 0.5)));
            mRightTopPoint.set(width, height - OFFSET);
            mRightBottomPoint.set(width, 0);
        } else {
            mLeftTopPoint.set(0, OFFSET);
            mLeftBottomPoint.set(0, height);
            mRightTopPoint.set(width, (int) (0 + (height - OFFSET) / 0.5 * mProgress));
            mRightBottomPoint.set(width, (int) (height - OFFSET - (height - OFFSET) / 0.5 * mProgress));
        }

        mPath.reset();
        mPath.moveTo(mLeftTopPoint.x, mLeftTopPoint.y);
        mPath.lineTo(mLeftBottomPoint.x, mLeftBottomPoint.y);
        mPath.lineTo(mRightBottomPoint.x, mRightBottomPoint.y);
        mPath.lineTo(mRightTopPoint.x, mRightTopPoint.y);
        mPath.lineTo(mLeftTopPoint.x, mLeftTopPoint.y);
        // Clipping to the same path as the stroke cuts away the outer half of the 8 px stroke, so
        // only the inner 4 px shows.
        canvas.clipPath(mPath);
        canvas.drawPath(mPath, mPaint);
    }

    public void startAnimator() {
        if (mObjectAnimator == null) {
            // The animator is created once and reused, and the duration and repeat count are set
            // again before each start.
            mObjectAnimator = ObjectAnimator.ofFloat(this, "progress", 0, 1);
        }
        mObjectAnimator.setRepeatCount(ANIM_REPEAT_COUNT);
        mObjectAnimator.setDuration(ANIM_DURATION);
        mObjectAnimator.start();
    }

    /**
     * Safe to call before startAnimator has ever run, since no animator exists yet and the call
     * does nothing.
     */
    public void cancelAnimator() {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
    }
}
