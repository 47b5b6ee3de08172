/*
 * Reads display metrics and resources to size and convert UI values, and adjusts views. Every size
 * lookup goes through metrics(), which falls back to the context saved in InnerManager when the
 * caller passes none; the converters always use that saved context. The touch-delegate helpers
 * post their work to the parent's queue.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Sizes of the screen and conversions between dp, sp and pixels, on the host app's display.
 */
public class UIUtil {

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : InnerManager.getContext();
        // With no context passed and none saved in InnerManager yet, this throws
        // NullPointerException, so the conversions need InnerManager's context set first.
        return c.getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.625 is 26.25
        // + 0.5, which gives 26.
        return (int) (dp * metrics(null).density + 0.5f);
    }

    public static int px2dp(float px) {
        // For example, 40px at density 3 is 13.33 + 0.5, which gives 13.
        return (int) (px / metrics(null).density + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so the result grows with the system font
        // setting.
        return (int) (sp * metrics(null).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // widthPixels and heightPixels follow the current orientation.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The shorter side, which is the width when the device is held upright.
     */
    public static int getPortraitScreenWidth(Context context) {
        DisplayMetrics m = metrics(context);
        // On a 1080x2340 screen held sideways, the metrics report 2340 wide, and this still
        // returns 1080.
        return Math.min(m.widthPixels, m.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        Context c = context != null ? context : InnerManager.getContext();
        // The height comes from the framework's dimen resource; when that is absent the id is 0
        // and the method returns 0.
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Widens the view's touch area by the same amount on each side.
     */
    public static void expandViewTouchDelegate(View view, int expand) {
        expandViewTouchDelegate(view, expand, expand, expand, expand);
    }

    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
                                               final int left, final int right) {
        // The TouchDelegate is installed on the parent, so a view without a View parent is left
        // alone.
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        // Posting runs the work after pending layout passes, so getHitRect sees laid-out bounds
        // rather than zeros.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                // The hit rect is in the parent's coordinates; with expand 20, a view at
                // 0,0-100,50 answers touches over -20,-20-120,70.
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // A parent holds one delegate, so calling this for a second child replaces the
                // first child's expansion.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
