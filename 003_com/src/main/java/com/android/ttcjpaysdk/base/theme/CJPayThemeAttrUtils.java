/*
 * Reads one attribute from a context's current theme as a drawable or a color, recycling the
 * TypedArray after each read.
 */
package com.android.ttcjpaysdk.base.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

public class CJPayThemeAttrUtils {

    // 获取主题中的drawable
    public static Drawable getThemeDrawable(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = ta.getDrawable(0);
        ta.recycle();
        return drawable;
    }

    // 获取主题中的颜色值
    @ColorInt
    public static int getThemeColor(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        // White is returned when the theme does not resolve the attribute to a color.
        int color = ta.getColor(0, Color.WHITE);
        ta.recycle();
        return color;
    }
}
