/*
 * Builds a tinted title-bar icon bitmap. createTitleIcon picks the close drawable for the close
 * type and the arrow drawable for any other type, including null. createIcon fills a
 * width-by-height bitmap with the parsed color, then masks it with the drawable so only the
 * drawable's opaque shape keeps the color. Any failure yields null.
 */
package com.bytedance.sdk.empay.proguard.hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.alralin.empay.R;

public class TitleBarIcons {
    public static String arrowType = "arrow";

    public static String closeType = "close";

    private static Bitmap createArrowIcon(Context context, String iconColor, int width, int height) {
        return createIcon(context, iconColor, width, height, R.drawable.cj_pay_icon_titlebar_left_arrow);
    }

    private static Bitmap createCloseIcon(Context context, String iconColor, int width, int height) {
        return createIcon(context, iconColor, width, height, R.drawable.cj_pay_icon_titlebar_left_close);
    }

    /**
     * Tints the given drawable with the color by masking a filled rectangle with it.
     */
    private static Bitmap createIcon(Context context, String iconColor, int width, int height, int icon) {
        try {
            Bitmap output = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Color.parseColor throws for strings it cannot parse, such as null or a malformed hex
            // value; the catch below then makes the method return null.
            paint.setColor(Color.parseColor(iconColor));
            canvas.drawRoundRect(new RectF(0, 0, width, height), 0, 0, paint);
            // DST_IN keeps the already-drawn color only where the drawable is opaque, scaled by
            // its alpha. The drawable is drawn at its own size from the top-left corner and is not
            // scaled to width and height.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), icon), 0, 0, paint);
            return output;
        } catch (Exception err) {
        }
        return null;
    }

    public static Bitmap createTitleIcon(Context context, String iconType, String iconColor, int width, int height) {
        Bitmap iconBitmap;
        if (closeType.equals(iconType)) {
            iconBitmap = createCloseIcon(context, iconColor, width, height);
        } else {
            iconBitmap = createArrowIcon(context, iconColor, width, height);
        }
        return iconBitmap;
    }
}
