package com.bytedance.ug.sdk.luckycat.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersedStatusBarHelper {

    /** The status bar height in px, or in dp when {@code inDp} is set; 0 when it is unknown. */
    public static int getStatusBarHeight(Context context, boolean inDp) {
        if (context == null) {
            return 0;
        }
        int height = 0;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = context.getResources().getDimensionPixelSize(id);
        }
        if (inDp) {
            float density = context.getResources().getDisplayMetrics().density;
            return density > 0 ? (int) (height / density + 0.5f) : height;
        }
        return height;
    }

    /** Dark status-bar text on a light bar when {@code light} is set, light text otherwise. */
    public static void setUseLightStatusBar(Window window, boolean light) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
