/*
 * Sets or clears system-UI visibility bits on a window's decor view by reading its current value
 * and writing it back, so bits outside the given mask stay as they were; the Activity overloads
 * pass the activity's window to the Window ones, and a null activity or window does nothing.
 */
package com.bytedance.sdk.empay.proguard.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Adds or clears system-UI visibility flags on a window's decor view, keeping its other flags.
 */
public final class SystemUiFlagHelper {
    private SystemUiFlagHelper() {
    }

    public static void addFlags(Activity activity, int flags) {
        if (activity != null) {
            addFlags(activity.getWindow(), flags);
        }
    }

    public static void clearFlags(Activity activity, int flags) {
        if (activity != null) {
            clearFlags(activity.getWindow(), flags);
        }
    }

    public static void addFlags(Window window, int flags) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // OR turns the requested bits on, e.g. current 0x100 with flags 0x4 gives 0x104.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
    }

    public static void clearFlags(Window window, int flags) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // AND with the complement turns only the requested bits off, e.g. 0x104 with flags 0x4
        // gives 0x100.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
    }
}
