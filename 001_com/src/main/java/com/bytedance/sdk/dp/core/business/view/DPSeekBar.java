/*
 * Draws a horizontal track of three stacked layers, all vertically centred: the full track, the
 * buffered part and the played part. An optional thumb circle sits at the end of the played part.
 * Progress values are floats clamped to 0..100 and read back rounded to whole numbers. While
 * enabled, touches turn the finger's x position into progress and report start, each change and
 * stop to the listener. setProgress redraws but never notifies the listener.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * A thin seek bar with a round thumb: progress and buffered progress from 0 to 100; dragging it
 * tells the listener.
 */
public class DPSeekBar extends View {

    public interface OnDPSeekBarChangeListener {
        /**
         * progress is the unrounded float in 0..100, and fromUser is true for every call this
         * class makes.
         */
        void onProgressChanged(DPSeekBar seekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(DPSeekBar seekBar);

        void onStopTrackingTouch(DPSeekBar seekBar);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both progress fields stay within 0..100, because every write goes through clamp.
     */
    private float mProgress;
    private float mSecondaryProgress;
    private int mTrackColor = 0x4DFFFFFF;
    private int mSecondaryColor = 0x80FFFFFF;
    private int mProgressColor = Color.WHITE;
    private float mTrackHeight = UIUtil.dp2px(2);
    private float mThumbRadius = UIUtil.dp2px(6);
    private boolean mThumbVisible = true;
    private OnDPSeekBarChangeListener mListener;

    public DPSeekBar(Context context) {
        super(context);
    }

    public DPSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDPSeekBarChangeListener(OnDPSeekBarChangeListener listener) {
        mListener = listener;
    }

    /** The progress in whole percent. */
    public int getProgress() {
        return Math.round(mProgress);
    }

    /**
     * The long is widened to float before clamping, so 150 becomes 100 and -5 becomes 0.
     */
    public void setProgress(long progress) {
        mProgress = clamp(progress);
        invalidate();
    }

    public int getSecondaryProgress() {
        return Math.round(mSecondaryProgress);
    }

    public void setSecondaryProgress(long progress) {
        mSecondaryProgress = clamp(progress);
        invalidate();
    }

    public void setThumbVisible(boolean visible) {
        mThumbVisible = visible;
        invalidate();
    }

    public void setTrackHeight(float heightPx) {
        mTrackHeight = heightPx;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    private static float clamp(float p) {
        return Math.max(0, Math.min(100, p));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting both ends by the thumb radius keeps the whole thumb circle inside the view at
        // 0 and at 100. Width is floored at 0, so a view that is too narrow draws empty bars
        // rather than reversed ones.
        float left = getPaddingLeft() + mThumbRadius;
        float right = getWidth() - getPaddingRight() - mThumbRadius;
        float cy = getHeight() / 2f;
        float width = Math.max(0, right - left);
        mPaint.setColor(mTrackColor);
        canvas.drawRect(left, cy - mTrackHeight / 2, right, cy + mTrackHeight / 2, mPaint);
        mPaint.setColor(mSecondaryColor);
        // Layers are drawn back to front, so the played part covers the buffered part where they
        // overlap.
        canvas.drawRect(left, cy - mTrackHeight / 2, left + width * mSecondaryProgress / 100, cy + mTrackHeight / 2, mPaint);
        mPaint.setColor(mProgressColor);
        // Example: with left 12, width 300 and progress 25, x is 12 + 75 = 87. The played bar ends
        // there and the thumb is centred there.
        float x = left + width * mProgress / 100;
        canvas.drawRect(left, cy - mTrackHeight / 2, x, cy + mTrackHeight / 2, mPaint);
        if (mThumbVisible) {
            canvas.drawCircle(x, cy, mThumbRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so no callbacks fire and the touch goes on to other views.
        if (!isEnabled()) {
            return false;
        }
        float left = getPaddingLeft() + mThumbRadius;
        // Floored at 1 rather than 0, so the division below never divides by zero on a very small
        // view.
        float width = Math.max(1, getWidth() - getPaddingRight() - mThumbRadius - left);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents from intercepting the drag while the thumb moves; this is released
                // again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // fall through: the down position moves the thumb too
            case MotionEvent.ACTION_MOVE:
                // A finger left of the track gives a negative value and one past its end gives
                // more than 100, and clamp pins both. A finger at left plus half the width gives
                // 50.
                mProgress = clamp((event.getX() - left) * 100 / width);
                invalidate();
                if (mListener != null) {
                    mListener.onProgressChanged(this, mProgress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
