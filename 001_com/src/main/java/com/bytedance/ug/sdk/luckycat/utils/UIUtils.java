/*
 * Converts dp and sp to pixels, reads the screen size from display metrics, and adjusts the
 * margins and touch area of a view. dip2Px uses the context's resources when a context is given.
 * sp2px and the screen size read only the system resources, so they ignore any density or
 * configuration set per context. Touch-area widening is handed over to UIUtil.
 */
package com.bytedance.ug.sdk.luckycat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.utils.UIUtil;

public class UIUtils {

    private static Resources resources(Context context) {
        // A null context falls back to the system metrics instead of failing.
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static float dip2Px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources(context).getDisplayMetrics());
    }

    public static int sp2px(float sp) {
        // Adds 0.5 before truncating to round to the nearest pixel: for example, 14sp at a scale
        // of 2.75 gives 38.5 + 0.5, which is 39.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Sets the margins of a view that has margin layout params; other views are left as they are. */
    public static void updateLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        // Setting the params back on the view requests a new layout; changing the margins on the
        // object alone would not.
        view.setLayoutParams(params);
    }

    public static void expandViewTouchDelegate(View view, int expand) {
        UIUtil.expandViewTouchDelegate(view, expand);
    }

    /** Widens the touch area of a view inside its parent by the given pixels on each side. */
    public static void expandViewTouchDelegate(View view, int top, int bottom, int left, int right) {
        UIUtil.expandViewTouchDelegate(view, top, bottom, left, right);
    }
}
