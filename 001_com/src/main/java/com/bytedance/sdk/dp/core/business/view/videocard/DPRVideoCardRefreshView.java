/*
 * Draws a filled, bent vertical bar whose bend follows a progress value. setProgress stores the
 * value and invalidates, and each onDraw recomputes three points from it and traces a closed
 * ribbon through them. The Point and Path fields are reused on every frame rather than allocated.
 */
package com.bytedance.sdk.dp.core.business.view.videocard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class DPRVideoCardRefreshView extends FrameLayout {

    private Paint mPaint;

    /**
     * Raw pixels, not dp. It is used as the horizontal width of the ribbon built in onDraw.
     */
    public static final int STROKE_WIDTH = 8;
    public static final int OFFSET = UIUtil.dp2px(3);
    public static final int INIT_X = UIUtil.dp2px(5);
    public static final int INIT_TOP_Y = UIUtil.dp2px(0);
    public static final int INIT_MID_Y = UIUtil.dp2px(17);
    public static final int INIT_BOTTOM_Y = UIUtil.dp2px(34);

    /**
     * Each draw overwrites these points, so they only give a starting position.
     */
    private Point mTopPoint = new Point(INIT_X, INIT_TOP_Y);
    private Point mMiddlePoint = new Point(INIT_X, INIT_MID_Y);
    private Point mBottomPoint = new Point(INIT_X, INIT_BOTTOM_Y);
    private Path mPath;

    private float mProgress;

    public float getProgress() {
        return mProgress;
    }

    @Keep
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public DPRVideoCardRefreshView(Context context) {
        super(context);
        init();
    }

    public DPRVideoCardRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DPRVideoCardRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This is shared by all three constructors, so the path and paint exist before the first draw.
     */
    private void init() {
        mPath = new Path();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(getResources().getColor(R.color.ttdp_video_card_load_anim_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Top and bottom move right, the middle moves left, bending the bar as progress grows
        mTopPoint.set(INIT_X + (int) (OFFSET * mProgress), INIT_TOP_Y);
        // The int casts truncate. At progress 1, the top and bottom sit about 8dp from the left
        // and the middle about 2dp; at 0, all three sit at 5dp.
        mMiddlePoint.set(INIT_X - (int) (OFFSET * mProgress), INIT_MID_Y);
        mBottomPoint.set(INIT_X + (int) (OFFSET * mProgress), INIT_BOTTOM_Y);

        mPath.reset();
        mPath.moveTo(mTopPoint.x, mTopPoint.y);
        mPath.lineTo(mMiddlePoint.x, mMiddlePoint.y);
        mPath.lineTo(mBottomPoint.x, mBottomPoint.y);
        // The path turns at the bottom and runs back up a copy of the left edge shifted
        // STROKE_WIDTH right, giving a closed outline of constant width.
        mPath.lineTo(mBottomPoint.x + STROKE_WIDTH, mBottomPoint.y);
        mPath.lineTo(mMiddlePoint.x + STROKE_WIDTH, mMiddlePoint.y);
        mPath.lineTo(mTopPoint.x + STROKE_WIDTH, mTopPoint.y);
        // Later drawing on this canvas is limited to the same outline.
        canvas.clipPath(mPath);
        canvas.drawPath(mPath, mPaint);
    }
}
