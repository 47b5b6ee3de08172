/*
 * The whole look is drawn in onDraw from four flags, and each setter calls invalidate, so a change
 * shows at the next draw. The drawing scales with the view's smaller side, and nothing is drawn
 * while the view has no size.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.android.ttcjpaysdk.base.theme.CJPayThemeManager;

/**
 * The round tick of the cashier's rows and agreements. Checked draws a filled circle in the
 * theme's checkbox colour with a white tick; unchecked draws a grey ring, or nothing when the ring
 * is turned off. setAlways keeps it ticked in grey, for a method that is already signed.
 */
public class CJPayCircleCheckBox extends View implements Checkable {
    private boolean checked;
    private boolean withCircleWhenUnchecked = true;
    private boolean iesNewStyle;
    private boolean always;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public CJPayCircleCheckBox(Context context) {
        super(context);
    }

    public CJPayCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CJPayCircleCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        // Once setAlways runs, this stays true whatever setChecked is given, and no method clears
        // always.
        return checked || always;
    }

    @Override
    public void toggle() {
        // This flips the stored flag, not isChecked(), so on a box set with setAlways the look
        // does not change.
        setChecked(!checked);
    }

    public void setWithCircleWhenUnchecked(boolean withCircle) {
        this.withCircleWhenUnchecked = withCircle;
        invalidate();
    }

    public void setIESNewStyle(boolean newStyle) {
        this.iesNewStyle = newStyle;
        invalidate();
    }

    /**
     * Ticked for good, in grey.
     */
    public void setAlways() {
        this.always = true;
        invalidate();
    }

    /**
     * Any exception from the theme lookup or from parsing its colour string falls back to the
     * fixed colour.
     */
    private int checkedColor() {
        if (always) {
            return Color.parseColor("#C8CAD0");
        }
        try {
            return Color.parseColor(CJPayThemeManager.getInstance().getThemeInfo().checkboxInfo.bgColor);
        } catch (Exception e) {
            return Color.parseColor("#FE2C55");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using the smaller side keeps the circle inside a view that is not square; a width or
        // height of 0, as before layout, skips drawing.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A 48 px view gives a stroke of 4 and a radius of 20, so the ring's centred stroke spans
        // 18 to 22 px from the centre, inside the 24 px half size; the tick is drawn 6 px wide.
        float stroke = size / 12f;
        float radius = size / 2f - stroke;
        if (isChecked()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor());
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke * 1.5f);
            paint.setColor(Color.WHITE);
            // The path is a reused field, so it must be reset each draw or the tick's segments
            // would pile up.
            tick.reset();
            // With a radius of 20 the tick runs from (cx-9, cy) down to (cx-2, cy+7) and then up
            // to (cx+10, cy-6), with y growing downward.
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            canvas.drawPath(tick, paint);
        } else if (withCircleWhenUnchecked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.parseColor(iesNewStyle ? "#33161823" : "#C8CAD0"));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
