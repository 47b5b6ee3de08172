/*
 * Draws a wheel of alternating gradient sectors with an icon and an arc label per item, and spins
 * it to a chosen or random item. setData fixes the sector angle and the starting rotation, and
 * each frame onDraw lays out sectors, icons and labels from the single rotation value. spinTo
 * animates rotation over several whole turns, snaps it to a sector centre, and on finishing passes
 * the index that getCurrentIndex maps the final rotation to on to the listener. When enabled, drag
 * and fling input also write rotation, either directly through setRotate or through the
 * OverScroller polled in computeScroll.
 */
package com.bytedance.ug.sdk.luckycat.impl.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.OverScroller;

import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.bytedance.ug.sdk.luckycat.utils.UIUtils;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class RotateTableView extends View {

    private int itemCount = 0;
    private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Wheel angle in degrees; setRotate, the animator and getCurrentIndex all normalise it to 0 to
     * 359.
     */
    private int rotation = 0;

    private int radius = 0;
    /**
     * Integer degrees per item, 360 / itemCount; with 7 items it is 51, so halfSectorAngle is 25.
     */
    private int sectorAngle;
    private int halfSectorAngle;

    private final List<TableItem> items = new ArrayList<>();
    private GestureDetectorCompat gestureDetector;
    private OverScroller scroller;
    private boolean flingEnabled = false;
    private ValueAnimator animator;
    private OnRotateListener listener;

    /**
     * One wheel entry; a null icon falls back to a drawable resource at draw time.
     */
    public static class TableItem {
        int value;
        Bitmap icon;
        String text;

        public TableItem() {
        }

        public TableItem(
                            int value, Bitmap icon, String text) {
            this.value = value;
            this.icon = icon;
            this.text = text;
        }
    }

    public RotateTableView(Context context) {
        this(context, null);
    }

    public RotateTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        this.scroller = new OverScroller(context);
        redPaint.setColor(Color.RED);
        greenPaint.setColor(Color.GREEN);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(UIUtils.sp2px(16.0f));
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and always takes a 248 dp square.
        int size = Float.valueOf(UIUtils.dip2Px(getContext(), 248.0f)).intValue();
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius fits the padded area; the shaders are rebuilt here because their gradient
        // centre and radius depend on the size.
        radius = Math.min((getWidth() - getPaddingLeft() - getPaddingRight()),
                (getHeight() - getPaddingTop() - getPaddingBottom())) / 2;
        updateShaders();
    }

    private void updateShaders() {
        if (radius > 0) {
            // Once a paint has a shader, the colour set in the constructor only contributes alpha;
            // MIRROR repeats the gradient beyond the radius.
            Shader shader = new RadialGradient(getWidth() / 2.0f, getHeight() / 2.0f, radius,
                    new int[]{Color.parseColor("#FFB470"), Color.parseColor("#FFFAE8"), Color.parseColor("#FFE9BA"), Color.parseColor("#FFE7B6")},
                    new float[]{0.0f, 0.1f, 0.6f, 1.0f},
                    Shader.TileMode.MIRROR);
            redPaint.setShader(shader);
            Shader shader2 = new RadialGradient(getWidth() / 2.0f, getHeight() / 2.0f, radius,
                    new int[]{Color.parseColor("#FF5512"), Color.parseColor("#D44011"), Color.parseColor("#FF7049"), Color.parseColor("#FF9393")},
                    new float[]{0.0f, 0.2f, 0.5f, 1.0f},
                    Shader.TileMode.MIRROR);
            greenPaint.setShader(shader2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData has supplied at least one item.
        if (!(itemCount <= 0 || items.isEmpty())) {
            int left = getPaddingLeft();
            int right = getPaddingRight();
            int top = getPaddingTop();
            int bottom = getPaddingBottom();
            int width = (getWidth() - left) - right;
            int height = (getHeight() - top) - bottom;
            radius = Math.min(width, height) / 2;

            RectF mRange = new RectF((float) left, (float) top, (float) (left + width), (float) (top + height));
            int item_base_value;
            // When the item count is not a multiple of 4, sectors start half a sector earlier;
            // with 6 items and rotation 60, sector 0 spans 30 to 90 degrees instead of 60 to 120.
            if (itemCount % 4 == 0) {
                item_base_value = rotation;
            } else {
                item_base_value = rotation - halfSectorAngle;
            }
            for (int i = 0; i < itemCount; i++) {
                if (i % 2 == 0) {
                    // 偶数item，背景画红色扇形
                    canvas.drawArc(mRange, item_base_value, sectorAngle, true, this.redPaint);
                } else {
                    // 奇数item，背景画绿色扇形
                    canvas.drawArc(mRange, item_base_value, sectorAngle, true, this.greenPaint);
                }
                item_base_value += sectorAngle;
            }

            // icon
            int icon_base_value = rotation;
            for (int i = 0; i < itemCount; i++) {
                // The icon of item i lands in the sector drawn at position i + 1, because drawIcon
                // adds a full sector to this angle: for 6 items and rotation 60, item 0 gets 60 +
                // 60 = 120, the middle of sector 1 (90 to 150).
                drawIcon(left + width / 2, top + height / 2, this.radius, itemCount % 4 == 0 ? icon_base_value + halfSectorAngle : icon_base_value, i, canvas);
                icon_base_value += sectorAngle;
            }
            // title
            int item_base_value2 = itemCount % 4 == 0 ? this.rotation : this.rotation - this.halfSectorAngle;
            for (int i = 0; i < itemCount; i++) {
                // Incremented before drawing, so item i's label arc starts where sector i + 1
                // starts, matching its icon.
                item_base_value2 += sectorAngle;
                // Text colour follows item parity, which is the opposite of the parity of the
                // sector the label sits on, except for the last item when the count is odd, since
                // it wraps onto sector 0.
                if (i % 2 == 0) {
                    this.textPaint.setColor(Color.parseColor("#FFFADE"));
                } else {
                    this.textPaint.setColor(Color.parseColor("#B54A02"));
                }
                drawTextOnArc(item_base_value2, this.items.get(i).text, 2 * this.radius, this.textPaint, canvas, mRange);
            }
            return;
        }
        Logger.d("RotateTableView", "draw return null");
    }

    private void drawTextOnArc(float startAngle, String text, int radius, Paint textPaint, Canvas canvas, RectF mRange) {
        Path textPathArc = new Path();
        textPathArc.addArc(mRange, startAngle, sectorAngle);

        float textWidth = textPaint.measureText(text);
        // 总弧长
        double totalArcLength = Math.PI * radius;
        // 结合文字相对弧度，计算文字实际长度左偏移
        double inc = (totalArcLength / itemCount / 2) - (textWidth / 2.0f);
        // The offset centres the text along the sector arc: here radius is the diameter, so inc is
        // half of one item's share of the circumference minus half the text width. For diameter
        // 744, 6 items and 100 px of text, that is 2337.3 / 6 / 2 - 50, about 144.8 px. The
        // vertical offset is diameter / 12, which is 62 px in that case.
        canvas.drawTextOnPath(text, textPathArc, (float) inc, radius / 2f / 6, textPaint);
    }

    private void drawIcon(int paddingLeft, int paddingTop, int radius, float startAngle, int position, Canvas canvas) {
        int size = Float.valueOf(UIUtils.dip2Px(getContext(), 28)).intValue();
        float arcAngle = sectorAngle;
        // 第一步计算出圆心角在圆上的坐标，也就是扇形与外层圆环圆心相交的坐标;
        float angle = (float) Math.toRadians(startAngle + arcAngle);
        // The icon centre lies radius * 0.57 plus radius / 12 (integer division) from the centre;
        // radius 372 gives 212.04 + 31 = 243.04 px.
        float iconX = (float) (paddingLeft + (radius * 0.57 + radius / 12) * Math.cos(angle));
        float iconY = (float) (paddingTop + (radius * 0.57 + radius / 12) * Math.sin(angle));

        // The icon box measures 4/3 of the 28 dp size on each side and is centred on that point.
        RectF rect = new RectF(iconX - size * 2f / 3f, iconY - size * 2f / 3f,
                iconX + size * 2f / 3f, iconY + size * 2f / 3f);
        Bitmap bitmap = loadIcon(position);

        // This is the bitmap's turn angle: for 6 items and rotation 60, position 1 gets startAngle
        // 120, so 120 % 60 + 60 = 60 and the canvas turns 240 degrees.
        float centerStartAngle = startAngle % sectorAngle + position * arcAngle;

        // save and restore keep the rotation from carrying over into the following icons and
        // labels.
        canvas.save();
        canvas.rotate(centerStartAngle + 180f, rect.centerX(), rect.centerY());
        canvas.drawBitmap(bitmap, null, rect, null);
        canvas.restore();
    }

    private Bitmap loadIcon(int position) {
        Bitmap bitmap = items.get(position).icon;
        if (bitmap == null) {
            // Decoded again on every call for an item without an icon.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alralin_luckycat_rotate_table_ic_jinbi);
        }
        return bitmap;
    }

    public void setData(List<TableItem> mItems) {
        if (mItems != null) {
            items.clear();
            items.addAll(mItems);
            itemCount = items.size();
            if (itemCount > 0) {
                // Integer division; a later empty list keeps the previous angles and rotation, but
                // drawing stops because itemCount is 0.
                rotation = 360 / itemCount;
                sectorAngle = 360 / itemCount;
                halfSectorAngle = sectorAngle / 2;
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void spinTo(int index) {
        // Without data sectorAngle is 0, and the snapping and index arithmetic below divide by it.
        if (sectorAngle <= 0) {
            return;
        }
        // Math.random() returns a value in [0, 1), so turns is 4 to 15.
        int turns = (int)(Math.random() * 12f) + 4;
        int angle = 0;
        // A negative index spins to a random angle of 0 to 359 degrees.
        if (index < 0) {
            angle = (int)(Math.random() * 360f);
        } else {
            int cur = getCurrentIndex();
            // A higher target index goes the long way around: for 6 items, cur 1 and index 3,
            // angle is 360 - 120 = 240 and there is one full turn fewer.
            if (index > cur) {
                angle = (index - cur) * sectorAngle;
                turns -= 1;
                angle = 360 - angle;
            } else if (index < cur) {
                angle = (cur - index) * sectorAngle;
            }
        }

        int finalAngle = turns * 360 + angle;
        // angle stays below 360 in every branch, so angle / 360 is 0 and the duration is max(3000,
        // turns * 500), between 3 and 7.5 seconds.
        long time = Math.max(3000L, (turns + angle / 360) * 500L);

        int finalRotation = rotation + finalAngle;
        // Snaps to a sector boundary within the final revolution, then adds half a sector. With
        // rotation 60, 60-degree sectors and finalAngle 1560, 1620 % 360 % 60 = 0, so the target
        // is 1650, which comes to rest at 210.
        finalRotation = finalRotation  - finalRotation % 360 % sectorAngle + halfSectorAngle;

        // Replaces any running spin before this one starts.
        cancelAnimator();
        animator = ValueAnimator.ofInt(rotation, finalRotation);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int)animation.getAnimatedValue();
                // Animated values run past 360, so only the normalised angle is stored.
                rotation = ((value % 360) + 360) % 360;
                ViewCompat.postInvalidateOnAnimation(RotateTableView.this);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onRotateFinished(getCurrentIndex());
                }
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            // Listeners are removed before cancel(), because cancel() would otherwise deliver
            // onAnimationEnd and fire onRotateFinished for an abandoned spin.
            animator.removeAllUpdateListeners();
            if (animator.getListeners() != null) {
                animator.getListeners().clear();
            }
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Also writes the normalised rotation back; the sector is the whole number of sectors in the
     * rotation, shifted by one for exactly 4 items, and is then mapped by indexFromSector.
     */
    private int getCurrentIndex() {
        rotation = ((rotation % 360) + 360) % 360;
        int sector = rotation / sectorAngle;
        if (itemCount == 4) {
            sector = sector + 1;
        }
        return indexFromSector(sector);
    }

    private int indexFromSector(int sector) {
        // For 6 items, sectors 0 to 5 map to items 3, 2, 1, 0, 5, 4, counting down from itemCount
        // / 2 and wrapping around.
        if (sector >= 0 && sector <= (itemCount / 2)) {
            return (itemCount / 2) - sector;
        }
        return (itemCount - sector) + (itemCount / 2);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fling, any view animation and the spin before detaching, so no further
        // invalidations or onRotateFinished callbacks arrive.
        this.scroller.abortAnimation();
        this.clearAnimation();
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (flingEnabled) {
            if (this.gestureDetector.onTouchEvent(event)) {
                // Needs at least two parent levels; it asks the grandparent not to intercept the
                // rest of the gesture.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float centerX = (getLeft() + getRight()) * 0.5f;
            float centerY = (getTop() + getBottom()) * 0.5f;
            // The drag distance becomes a signed magnitude, and a quarter of it, truncated to int,
            // is taken off the rotation.
            float vel = computeVelocity(distanceX, distanceY, e2.getX() - centerX, e2.getY() - centerY);
            int nr = RotateTableView.this.rotation - (int)vel / 4;
            RotateTableView.this.setRotate(nr);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float centerX = (getLeft() + getRight()) * 0.5f;
            float centerY = (getTop() + getBottom()) * 0.5f;
            float vel = computeVelocity(velocityX, velocityY, e2.getX() - centerX, e2.getY() - centerY);
            scroller.abortAnimation();
            // The fling runs on the scroller's y axis, starts at the current rotation and has no
            // bounds; computeScroll reads currY each frame.
            scroller.fling(0, RotateTableView.this.rotation, 0, (int)vel / 4, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            return true;
        }
    }

    private float computeVelocity(float vx, float vy, float dx, float dy) {
        float linear = (float) Math.sqrt(vx * vx + vy * vy);
        // 根据叉乘确定符号，也就是根据方向决定速度正负
        float direction = Math.signum(-dy * vx + dx * vy);
        // The sign is the cross product of the touch offset (dx, dy) and the motion: a point right
        // of centre (dx > 0, dy = 0) moving down (vy > 0) gives a positive result.
        return linear * direction;
    }

    public void setRotate(int newRotate) {
        // Normalises any int into 0 to 359: -30 becomes 330 and 725 becomes 5.
        this.rotation = ((newRotate % 360) + 360) % 360;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // Returns true while the fling runs; each step goes through setRotate, which also
        // schedules the next frame.
        if (scroller.computeScrollOffset()) {
            setRotate(scroller.getCurrY());
        }
        super.computeScroll();
    }

    public OnRotateListener getListener() {
        return listener;
    }

    public void setListener(OnRotateListener listener) {
        this.listener = listener;
    }

    public interface OnRotateListener{
        /**
         * Called with the index from getCurrentIndex when a spin animation ends without being
         * cancelled.
         */
        public void onRotateFinished(int index);

        void onItemShown(View popup);

        void onItemHidden(View popup);
    }
}
