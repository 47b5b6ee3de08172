/*
 * ImageSpan that draws its image from the text's ascent line downward, so the top of the image
 * lines up with the top of the glyphs instead of the bottom.
 */
package com.bytedance.sdk.dp.core.business.view.quiz;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class TopImageSpan extends ImageSpan {

    public TopImageSpan(Drawable b) {
        super(b);
    }

    public TopImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.save();
        // Moving to the baseline y plus the negative ascent puts the drawable's top at the font's
        // ascent; the span's top and bottom arguments are unused.
        canvas.translate(x, y + fm.ascent);
        d.draw(canvas);
        canvas.restore();
    }
}
