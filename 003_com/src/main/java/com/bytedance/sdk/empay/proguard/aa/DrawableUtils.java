/*
 * Turns a Drawable into a Bitmap: a BitmapDrawable hands back its own bitmap, and any other
 * drawable is rendered onto a new ARGB_8888 bitmap.
 */
package com.bytedance.sdk.empay.proguard.aa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    public static Bitmap drawableToBitmap(Drawable drawable, int placeDefaultWidth, int placeDefaultHeight) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size reports -1, so the caller's default is used
        // instead. In that case both defaults must be positive, or createBitmap throws.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : placeDefaultWidth;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : placeDefaultHeight;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

}
