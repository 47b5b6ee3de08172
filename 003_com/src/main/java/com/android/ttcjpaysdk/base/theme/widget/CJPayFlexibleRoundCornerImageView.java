/*
 * Draws its drawable, scaled to cover the view, inside a rounded rectangle and can make chosen
 * corners square again. The radius and a four-bit corners mask come from XML attributes. After the
 * rounded fill, each quarter of the view whose corner is not in the mask is painted over with a
 * plain rectangle using the same shader, which hides the rounding there.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bytedance.sdk.empay.proguard.animation.ScreenUtils;
import com.bytedance.sdk.empay.proguard.image.BitmapUtils;
import com.alralin.empay.R;

public class CJPayFlexibleRoundCornerImageView extends AppCompatImageView {

    private int defaultColor = Color.parseColor("#FE2C55");
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context here; 4 dp is also the attribute fallback.
     */
    private int cornerRadius = ScreenUtils.dipToPx(getContext(), 4.0F);
    private int corners = 0;

    private Paint paint;
    private Matrix matrix;
    private BitmapShader shader;

    public CJPayFlexibleRoundCornerImageView(Context context) {
        super(context);
        this.readAttributes(context, null);
    }

    public CJPayFlexibleRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs);
    }

    public CJPayFlexibleRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(context, attrs);
    }

    /**
     * Also creates the matrix and paint that onDraw relies on, so every constructor calls it, with
     * or without attributes. Without attributes corners stays 0, so all four corners are drawn
     * square.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CJPayFlexibleRoundCornerImageView);
            if (typedArray != null) {
                this.cornerRadius = (int) typedArray.getDimension(R.styleable.CJPayFlexibleRoundCornerImageView_CJPayCornersRadius, ScreenUtils.dipToPx(getContext(), 4.0F));
                this.corners = typedArray.getInteger(R.styleable.CJPayFlexibleRoundCornerImageView_CJPayCorners, 15);
                typedArray.recycle();
            }
        }
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.getDrawable() == null || this.getWidth() == 0 || this.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = BitmapUtils.drawableToBitmap(getDrawable(), this.getWidth(), this.getHeight());

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0F;
        // The larger of the two ratios makes the bitmap cover the whole view, and the shader's
        // local matrix applies it.
        if (bitmap.getWidth() != this.getWidth() || bitmap.getHeight() != this.getHeight()) {
            scale = Math.max(this.getWidth() * 1.0F / bitmap.getWidth(), this.getHeight() * 1.0F / bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0.0F, 0.0F, this.getWidth(), this.getHeight()), cornerRadius, cornerRadius, paint);

        // Corners whose bit is not set in corners are painted over square.
        int intRound = 0b1111 ^ corners;
        // Bits map to quarters: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right. For
        // corners 3, intRound is 12, so only the two lower quarters are squared and the top
        // corners stay round.
        if ((intRound & 0b01) != 0)
            canvas.drawRect(0, 0, getWidth() / 2.0F, getHeight() / 2.0F, paint);
        if ((intRound & 0b10) != 0)
            canvas.drawRect(getWidth() / 2.0F, 0, getWidth(), getHeight() / 2.0F, paint);
        if ((intRound & 0b100) != 0)
            canvas.drawRect(0, getHeight() / 2.0F, getWidth() / 2.0F, getHeight(), paint);
        if ((intRound & 0b1000) != 0)
            canvas.drawRect(getWidth() / 2.0F, getHeight() / 2.0F, getWidth(), getHeight(), paint);
    }
}
