package com.bytedance.sdk.dp.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A small picture of what a view shows, for the white-screen check (a quarter of its size).
 */
public final class CheckWhiteUtils {
    private static final float SCALE = 0.25f;

    private CheckWhiteUtils() {
    }

    /** Null when the view has no size yet. */
    public static Bitmap pick(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        int w = Math.max(1, (int) (view.getWidth() * SCALE));
        int h = Math.max(1, (int) (view.getHeight() * SCALE));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(SCALE, SCALE);
        view.draw(canvas);
        return bitmap;
    }
}
