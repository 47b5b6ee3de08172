/*
 * Draws its drawable clipped to a rounded rectangle the size of the view. On each draw pass
 * BitmapUtils turns the drawable into a bitmap of the view's size. That bitmap goes into a
 * clamping BitmapShader, and the paint fills the whole view with a round rect of radius
 * cornerRadius pixels.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bytedance.sdk.empay.proguard.image.BitmapUtils;

public class CJPayCustomRoundCornerImageView extends AppCompatImageView {

    private int cornerRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();
    private BitmapShader shader;

    public CJPayCustomRoundCornerImageView(Context context) {
        super(context);
    }

    public CJPayCustomRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CJPayCustomRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        Bitmap bitmap = BitmapUtils.drawableToBitmap(getDrawable(), getWidth(), getHeight());
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        // If the bitmap differs from the view size, the larger ratio scales it to cover the view
        // from the top-left: a 100x100 bitmap in a 200x100 view scales by 2, and its lower half is
        // cut off.
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
    }
}
