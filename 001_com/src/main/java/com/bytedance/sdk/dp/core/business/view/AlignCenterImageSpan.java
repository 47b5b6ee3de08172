/*
 * Draws an image span whose drawable is vertically centred on the text line rather than resting on
 * the baseline. draw() gets the drawable from a weakly held cache. The cache fixes its bounds at
 * 36×14 dp. draw() then translates the canvas so the drawable's midpoint meets the midpoint
 * between the font's ascent and descent.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import com.bytedance.sdk.dp.utils.UIUtil;

import java.lang.ref.WeakReference;

public class AlignCenterImageSpan extends ImageSpan {

    /**
     * Weak, so the cached drawable can be collected; getCachedDrawable then fetches it again and
     * re-applies the fixed bounds.
     */
    private WeakReference<Drawable> mDrawableRef;

    public AlignCenterImageSpan(@NonNull Context context, @NonNull Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
            int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // text baseline
        int transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 -
                (b.getBounds().bottom + b.getBounds().top) / 2;
        // transY is the text centre minus the drawable centre. For example, baseline y=100, ascent
        // -30 and descent 8 give a text centre of 89, and bounds 0..42 px (centre 21) give transY
        // 68.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            // Bounds are set here regardless of the bitmap's own size, so draw() centres against
            // this 36×14 dp box.
            d.setBounds(0, 0, UIUtil.dp2px(36.0F), UIUtil.dp2px(14.0F));
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
