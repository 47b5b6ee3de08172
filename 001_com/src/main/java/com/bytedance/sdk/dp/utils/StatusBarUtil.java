/*
 * Changes an activity's window to control the status bar. setColor paints a solid bar, and
 * setTransparentForWindow lays the content under a clear bar. The light and dark mode methods
 * toggle the light-status-bar flag through one private helper. Each method reads the current
 * window and does nothing for a null activity or window.
 */
package com.bytedance.sdk.dp.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon colour of the SDK's screens.
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and is
        // not translucent, so both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    /**
     * Lets the content draw under a see-through status bar.
     */
    public static void setTransparentForWindow(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // The existing flags are kept and the layout flags are ORed in, so the content extends
        // under the bar while its insets stay stable.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(0x00000000);
    }

    /**
     * Dark status bar icons, for light screens.
     */
    public static void setLightMode(Activity activity) {
        setLightIcons(activity, false);
    }

    /**
     * Light status bar icons, for dark screens.
     */
    public static void setDarkMode(Activity activity) {
        setLightIcons(activity, true);
    }

    private static void setLightIcons(Activity activity, boolean light) {
        Window window = activity == null ? null : activity.getWindow();
        // The light-status-bar flag exists from API 23, so older versions leave the icons as they
        // are.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            // Clearing the flag gives the default light icons, and setting it gives dark ones,
            // which is why setLightMode passes false.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
