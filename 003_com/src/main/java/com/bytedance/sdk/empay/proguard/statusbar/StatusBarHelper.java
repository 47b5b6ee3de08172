/*
 * Adjusts the Android status bar: its background color, whether app content is laid out beneath
 * it, whether its icons are drawn light or dark, and a root view's top padding to clear it. The
 * public entry points take an Activity or a Window and funnel into the same Window-level steps.
 * setStatusBarLightMode pairs an icon-mode call with a color call, and applyStatusBarPadding runs
 * that after padding the view. API-level checks gate the framework flags. On MIUI and Flyme builds
 * extra vendor flags are set by reflection, and any reflective failure is swallowed so callers see
 * no exception.
 */
package com.bytedance.sdk.empay.proguard.statusbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {

    /**
     * Sets the status bar icon mode and, below M, a translucent status bar color (Lollipop and above).
     *
     * @param activity
     * @param dark
     * @see #setStatusBarDarkMode(Activity, boolean)
     */
    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }

        if (!isAboveLollipop()) {
            return;
        }

        // The color only matters below M, where it is darkened into an opaque tint. On M and above
        // alphaColor stays 0, which is fully transparent.
        int color = dark ? Color.WHITE : Color.BLACK;
        int alphaColor = 0;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Example: white with 0x33 scales each channel by 0.8, giving 0xFFCCCCCC, while black
            // stays 0xFF000000; this is the bar color used on versions below M.
            alphaColor = StatusBarHelper.blendColorWithAlpha(color, 0x33);
        }


        // Icon mode is set before the color; setStatusBarColor skips the write when the window
        // already has that color.
        StatusBarHelper.setStatusBarDarkMode(activity, dark);
        StatusBarHelper.setStatusBarColor(activity, alphaColor);
    }

    /**
     * Sets the status bar icon mode and, below M, a translucent status bar color (Lollipop and above).
     *
     * @see #setWindowStatusBarDarkMode(Window, boolean)
     */
    public static void setStatusBarLightMode(Window window, boolean dark) {
        if (window == null) {
            return;
        }

        if (!isAboveLollipop()) {
            return;
        }

        int color = dark ? Color.WHITE : Color.BLACK;

        int alphaColor = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alphaColor = StatusBarHelper.blendColorWithAlpha(color, 0x33);
        }

        // Unlike the Activity path, this replaces the decor view's whole system UI visibility
        // rather than adding flags to it.
        StatusBarHelper.setWindowStatusBarDarkMode(window, dark);
        StatusBarHelper.setStatusBarColor(window, alphaColor);
    }

    /**
     * 如果手机的sdk版本大于等于Android 21[Android Lollipop]，设置rootView的paddingTop为statusBar的高度，否则清除padding，然后设置statusBar的明暗模式。
     *
     * @param activity
     * @param rootView
     *
     */
    public static void applyStatusBarPadding(Activity activity, View rootView, boolean toDarkStatusBar) {

        if (rootView == null || activity == null) {
            return;
        }

        if (isAboveLollipop()) {
            // setPadding replaces all four sides, so any left, right or bottom padding the view
            // had is reset to 0.
            rootView.setPadding(0, getStatusBarHeight(activity), 0, 0);
        } else {
            rootView.setPadding(0, 0, 0, 0);
        }

        // Runs after padding; passing true sets the light status bar flag on M and above, which is
        // the one that draws dark icons.
        setStatusBarLightMode(activity, toDarkStatusBar);
    }

    /**
     * 如果手机的sdk版本大于等于Android 21[Android Lollipop]，设置rootView的paddingTop为statusBar的高度，否则清除padding，然后设置statusBar的明暗模式。
     *
     * @param window
     * @param rootView
     *
     */
    public static void applyStatusBarPadding(Window window, View rootView, boolean toDarkStatusBar) {

        if (rootView == null || window == null) {
            return;
        }

        if (isAboveLollipop()) {
            rootView.setPadding(0, getStatusBarHeight(window.getContext()), 0, 0);
        } else {
            rootView.setPadding(0, 0, 0, 0);
        }

        setStatusBarLightMode(window, toDarkStatusBar);
    }

    /**
     * 将statusBar的背景色变为透明，适用于5.0以上
     * [会执行清除掉translucent flag以及sets the system bars to transparent value{非icon颜色}]
     *
     * @param activity
     *
     */
    public static void makeStatusBarTransparent(final Activity activity) {
        if (activity == null) {
            return;
        }

        // Below Lollipop the bar color can't be changed, so on Jelly Bean through KitKat only
        // LAYOUT_STABLE is passed to SystemUiFlagHelper.
        if (isAboveLollipop()) {
            setTransparentStatusBar(activity);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                SystemUiFlagHelper.addFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    private static void setTransparentStatusBar(final Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A window status bar color only shows when the window draws system bar backgrounds
            // and the translucent flag is off, hence these two steps before setting the color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            View decorView = window.getDecorView();

            int systemUiVisibility = decorView.getSystemUiVisibility();
            // OR-ing keeps flags already on the decor view; the added layout flags let content
            // extend beneath the now transparent bar.
            systemUiVisibility |= getStatusBarUiFlags();
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    private static int getStatusBarUiFlags() {
        int statusBarUiFlags = 0;
        // Its only caller runs on Lollipop or later, so there the result is always LAYOUT_STABLE |
        // LAYOUT_FULLSCREEN.
        if (isAboveLollipop()) {
            statusBarUiFlags |=
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                statusBarUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
        }
        return statusBarUiFlags;
    }

    /**
     * 0xAARRGGBB
     *
     * @return 0xFFRRGGBB
     */
    public static int blendColorWithAlpha(int baseColor, int alpha) {
        // The alpha byte of baseColor is ignored. Each channel is scaled by (1 - alpha/255) and
        // rounded by adding 0.5 before truncation; for example alpha 0x33 gives factor 0.8 and a
        // channel of 255 becomes 204.
        float alphaF = 1f - alpha / 255f;
        final int r = (int)(((baseColor >> 16) & 0xFF) * alphaF + 0.5);
        final int g = (int)(((baseColor >> 8) & 0xFF) * alphaF + 0.5);
        final int b = (int)(((baseColor) & 0xFF) * alphaF + 0.5);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * 是否为Android 5.0[Lollipop]及以上版本
     *
     * @see #getStatusBarHeight(Context)
     * @see #makeStatusBarTransparent(Activity)
     */
    public static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 设置浅色系StatusBar或者恢复为深色系，并会改变StatusBar的Icon颜色（Android 6.0及以上）
     * 此函数会针对不同rom进行icon颜色的修改
     *
     * @param isDarkMode true：改变为深色：false：改变为浅色
     *
     */
    public static void setStatusBarDarkMode(Activity activity, boolean isDarkMode) {
        if (activity == null) {
            return;
        }

        // Below M nothing happens, including the vendor paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.getWindow().getDecorView() == null) {
                return;
            }

            if (isDarkMode) {
                // LIGHT_STATUS_BAR asks for dark icons. The else branch removes only that flag and
                // leaves LAYOUT_FULLSCREEN set if it was on.
                SystemUiFlagHelper.addFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                SystemUiFlagHelper.clearFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            // Each vendor call checks its own ROM and returns false with no effect elsewhere, so
            // both can run one after the other.
            setMiuiStatusBarDarkIcon(activity, isDarkMode);
            setMeizuStatusBarDarkIcon(activity, isDarkMode);
        }
    }

    /**
     * Sets the status bar of the given window to dark or light icons.
     *
     * @param dark
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setWindowStatusBarDarkMode(final Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This overwrites every other visibility flag on the decor view, leaving only
            // LAYOUT_FULLSCREEN plus LIGHT_STATUS_BAR when dark is true.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | (dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        // The vendor calls sit outside the version check and run at any API level.
        setMiuiStatusBarDarkIcon(window, dark);
        setMeizuStatusBarDarkIcon(window, dark);
    }

    /**
     * Sets the dark status bar icon flag for Meizu (Flyme) devices.
     *
     * @see #setMeizuStatusBarDarkIcon(Window, boolean)
     */
    private static boolean setMeizuStatusBarDarkIcon(final Activity activity, boolean view) {
        // activity must be non-null; its public caller checks this before getting here.
        return setMeizuStatusBarDarkIcon(activity.getWindow(), view);
    }

    private static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null && isFlymeRom()) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // On builds where LayoutParams lacks these fields, getDeclaredField throws and the
                // catch leaves result false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is read from a static field, so null is passed as the instance; the flag
                // word is read per LayoutParams object.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing the LayoutParams object has no effect until it is set back on the
                // window.
                window.setAttributes(lp);
                result = true;
            } catch (Throwable ignored) {

            }
        }

        return result;
    }

    /**
     * Sets the dark status bar icon flag for MIUI devices.
     *
     * @param activity
     *
     * @see #setMiuiStatusBarDarkIcon(Window, boolean)
     */
    private static boolean setMiuiStatusBarDarkIcon(final Activity activity, boolean darkmode) {
        return setMiuiStatusBarDarkIcon(activity.getWindow(), darkmode);
    }

    private static boolean setMiuiStatusBarDarkIcon(final Window window, boolean darkmode) {
        boolean result = false;
        Class<? extends Window> clazz;

        if (window != null) {
            try {
                if (isMiuiRom()) {
                    clazz = window.getClass();
                    @SuppressLint("PrivateApi")
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // The field is static, so the object passed to getInt is not used.
                    int darkModeFlag = field.getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    // The flag is passed as the mask, so passing the flag as the value sets that
                    // one bit and passing 0 clears it.
                    extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
                    // result becomes true once the MIUI call succeeds; the standard flag step
                    // below does not change it.
                    result = true;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (darkmode) {
                            // On M and above the standard light status bar flag is updated too,
                            // the same way setStatusBarDarkMode does for an Activity.
                            SystemUiFlagHelper.addFlags(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            SystemUiFlagHelper.clearFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    }
                }
            } catch (Throwable ignored) {

            }
        }

        return result;
    }

    /**
     * 设置statusBar的背景色，仅在Android 5.0以上生效。
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }

        if (isAboveLollipop()) {
            setStatusBarColor(activity.getWindow(), color);
        }
    }

    public static void setStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }

        if (isAboveLollipop()) {
            // Skipping an unchanged color avoids a redundant window update.
            if (window.getStatusBarColor() == color) {
                return;
            }
            window.setStatusBarColor(color);
        }
    }

    /**
     * 获取当前的android手机的statusBar的高度。
     */
    public static int getStatusBarHeight(Context context) {
        if (context != null && context.getResources() != null) {
            int statusBarHeight = 0;
            try {
                @SuppressLint({"InternalInsetResource", "DiscouragedApi"})
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                // getDimension returns pixels as a float, and the cast drops any fraction.
                statusBarHeight = (int)context.getResources().getDimension(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (statusBarHeight < 0) {
                statusBarHeight = 0;
            }

            return statusBarHeight;
        } else {
            return 0;
        }
    }

    public static boolean isMiuiRom() {
        // True when any of the three keys has a value among properties read with
        // System.getProperty.
        return System.getProperty("ro.miui.ui.version.code", null) != null
                || System.getProperty("ro.miui.ui.version.name", null) != null
                || System.getProperty("ro.miui.internal.storage", null) != null;
    }

    public static boolean isFlymeRom() {
        try {
            // getMethod either returns a non-null Method or throws, so this is true exactly when
            // Build has a public hasSmartBar method.
            Method method = Build.class.getMethod("hasSmartBar");
            return null != method;
        } catch (Exception e) {
            return false;
        }
    }
}
