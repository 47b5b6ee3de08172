/*
 * Turns each text change into a list of columns, one per character position. Each column is the
 * sequence of characters it rolls through. Drawing reads a single progress value, 0 to 1, from a
 * ValueAnimator and places every column at that fraction of its own sequence. Short sequences
 * therefore roll slowly and long ones fast, but all finish together. The strategy and the added
 * char orders are read only when setText builds columns, so they must be set before the change
 * they should affect.
 */
package com.bytedance.ug.sdk.luckycat.impl.widget.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Text whose characters roll, like a counter, from the old text to the new one. Each column goes
 * through the characters its CharStrategy gives, within the char orders added to the view.
 */
public class RollingTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only ever grows. Each added order is appended to the same list, and indexOf finds the first
     * occurrence of a char.
     */
    private final List<Character> charOrder = new ArrayList<>();
    private CharSequence text = "";
    private List<List<Character>> columns = new ArrayList<>();
    /**
     * A value of 1 means settled on the last char of every column.
     */
    private float progress = 1f;
    private long animationDuration = 750L;
    private Interpolator animationInterpolator = new LinearInterpolator();
    /**
     * Walks the order list from the source index to the target index, both ends included, in
     * either direction. For example, with order "0123456789", '3' to '7' gives 3,4,5,6,7, and '7'
     * to '3' gives 7,6,5,4,3. A char missing from the order yields just [from, to], a single jump.
     */
    private CharStrategy charStrategy = new CharStrategy() {
        @Override
        public List<Character> path(char from, char to, List<Character> order) {
            int a = order.indexOf(from);
            int b = order.indexOf(to);
            List<Character> out = new ArrayList<>();
            if (a < 0 || b < 0) {
                out.add(from);
                out.add(to);
                return out;
            }
            int step = a <= b ? 1 : -1;
            for (int i = a; i != b + step; i += step) {
                out.add(order.get(i));
            }
            return out;
        }
    };
    private ValueAnimator animator;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        int color = Color.BLACK;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text});
            size = a.getDimension(0, size);
            color = a.getColor(1, color);
            CharSequence initial = a.getText(2);
            if (initial != null) {
                text = initial;
            }
            a.recycle();
        }
        paint.setTextSize(size);
        paint.setColor(color);
        // Each column starts as a single char, so a static text draws without rolling.
        columns = columnsFor(text, text);
    }

    public void addCharOrder(CharSequence order) {
        for (int i = 0; i < order.length(); i++) {
            charOrder.add(order.charAt(i));
        }
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence newText) {
        setText(newText, true);
    }

    public void setText(CharSequence newText, boolean animate) {
        CharSequence target = newText == null ? "" : newText;
        // The start is the last target, not what is on screen. So a change made mid-roll restarts
        // from the previous target text.
        CharSequence from = text;
        text = target;
        if (animator != null) {
            animator.cancel();
        }
        columns = columnsFor(from, target);
        // Without animation the final text is drawn at once. Layout is still requested because the
        // width depends on the new text.
        if (!animate || animationDuration <= 0) {
            progress = 1f;
            requestLayout();
            invalidate();
            return;
        }
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.setInterpolator(animationInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        requestLayout();
        animator.start();
    }

    public void setRollingText(CharSequence newText, boolean animate) {
        setText(newText, animate);
    }

    private List<List<Character>> columnsFor(CharSequence from, CharSequence to) {
        List<List<Character>> out = new ArrayList<>();
        // For example, "99" to "100" gives n = 3. The columns are ' '→'1', '9'→'0' and '9'→'0'.
        // With a digit order, each '9'→'0' column rolls down through every digit. The blank is in
        // no order, so it jumps.
        int n = Math.max(from.length(), to.length());
        for (int i = 0; i < n; i++) {
            // Right-aligned, so the units stay in place when the length changes.
            int fi = from.length() - n + i;
            int ti = to.length() - n + i;
            char f = fi >= 0 ? from.charAt(fi) : ' ';
            char t = ti >= 0 ? to.charAt(ti) : ' ';
            List<Character> path = f == t ? Arrays.asList(t) : charStrategy.path(f, t, charOrder);
            // An empty path from a custom strategy falls back to the target char alone, so drawing
            // never reads an empty column.
            out.add(path.isEmpty() ? Arrays.asList(t) : path);
        }
        return out;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    public Interpolator getAnimationInterpolator() {
        return animationInterpolator;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        this.animationInterpolator = interpolator;
    }

    public CharStrategy getCharStrategy() {
        return charStrategy;
    }

    public void setCharStrategy(CharStrategy strategy) {
        if (strategy != null) {
            this.charStrategy = strategy;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The width is measured from the target text only, so columns being dropped during a
        // shrinking roll rely on the clip below.
        int w = (int) Math.ceil(paint.measureText(text.toString())) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float baseline = getPaddingTop() - fm.ascent;
        float x = getPaddingLeft();
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // The leading columns beyond the new text's length are ones whose target is the blank pad.
        // Their width shrinks from the source char's width to 0 as progress goes to 1. Every other
        // column advances by the width of its target char.
        int pad = columns.size() - text.length();
        int col = 0;
        for (List<Character> column : columns) {
            // For example, a column 3,4,5,6,7 at progress 0.6 gives pos 2.4, so index 2 and frac
            // 0.4. '5' is drawn 0.4 of a line higher, and '6' is drawn 0.6 of a line lower, rising
            // into place.
            float pos = progress * (column.size() - 1);
            int index = (int) Math.floor(pos);
            float frac = pos - index;
            // At progress 1, pos equals the last index, and frac is 0, so only the final char is
            // drawn.
            char current = column.get(Math.min(index, column.size() - 1));
            String c = String.valueOf(current);
            canvas.drawText(c, x, baseline - frac * lineHeight, paint);
            if (frac > 0 && index + 1 < column.size()) {
                canvas.drawText(String.valueOf(column.get(index + 1)), x, baseline + (1 - frac) * lineHeight, paint);
            }
            x += col++ < pad
                    ? paint.measureText(String.valueOf(column.get(0))) * (1 - progress)
                    : paint.measureText(String.valueOf(column.get(column.size() - 1)));
        }
        canvas.restore();
    }
}
