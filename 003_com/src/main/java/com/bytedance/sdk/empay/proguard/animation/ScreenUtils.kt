/*
 * Stateless helpers that convert dp to pixels, read screen and status bar sizes, show toasts,
 * format fen amounts and gather app, device and SDK fields for requests. Most methods that take a
 * nullable Context return 0, "" or false, or do nothing, when it is null; dp2px instead assumes
 * density 1. Several functions delegate to one implementation, for example dipToPx and dpToPx to
 * dp2px, and scaleWidth to scaleWidthDp. The size helpers build on each other: getWindowHeight
 * subtracts getStatusBarHeight from getScreenHeight, and scaleWidthDp falls back to dp2px when the
 * screen width is unknown.
 */
package com.bytedance.sdk.empay.proguard.animation

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.Toast
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Screen, unit, toast and device helpers shared by the pay screens.
 */
object ScreenUtils {
    const val SDK_VERSION = "6.8.6"
    const val SDK_VERSION_CODE = "6086"
    private const val DOUYIN_PACKAGE = "com.ss.android.ugc.aweme"

    /** The design width, in dp, that the scale helpers map to the screen's width. */
    private const val DESIGN_WIDTH_DP = 375f

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int {
        // Without a context the density defaults to 1, so the result is just dp rounded. Adding
        // 0.5 before truncating rounds non-negative values to nearest: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        val density = context?.resources?.displayMetrics?.density ?: 1f
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dipToPx(context: Context?, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    @JvmStatic
    fun screenWidth(context: Context?): Int = getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: 0

    /** The window's height less the status bar, 0 without a context. */
    @JvmStatic
    fun getWindowHeight(context: Context?): Int {
        val height = getScreenHeight(context)
        // For example, a 2400 px screen minus an 84 px status bar gives 2316.
        return if (height > 0) height - getStatusBarHeight(context) else 0
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        if (context == null) {
            return 0
        }
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when it is not found, and then 24dp converted through dp2px is used instead.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else dp2px(context, 24f)
    }

    /** [dp] of the 375dp design width, scaled to this screen's width in pixels. */
    @JvmStatic
    fun scaleWidthDp(context: Context?, dp: Float): Int {
        val width = getScreenWidth(context)
        // A zero width (no context, or no metrics) falls back to plain dp conversion, so the
        // caller still gets a nonzero size instead of 0 from the formula below.
        if (width <= 0) {
            return dp2px(context, dp)
        }
        // Proportional scaling: 16dp on a 1080 px wide screen gives 16 / 375 * 1080 = 46.08, and
        // adding 0.5 then truncating gives 46.
        return (dp / DESIGN_WIDTH_DP * width + 0.5f).toInt()
    }

    @JvmStatic
    fun scaleWidth(context: Context?, dp: Float): Int = scaleWidthDp(context, dp)

    @JvmStatic
    fun scaleWidth(context: Context?, dp: Int): Int = scaleWidthDp(context, dp.toFloat())

    /**
     * Does nothing when the view is null or its parent is not a ViewGroup, for example a view that
     * is not attached yet.
     */
    @JvmStatic
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, msg: String?, duration: Int = 0) {
        // Null or empty messages are dropped silently. Only duration 1 maps to LENGTH_LONG; 0 and
        // any other value give LENGTH_SHORT.
        if (context == null || msg.isNullOrEmpty()) {
            return
        }
        Toast.makeText(context, msg, if (duration == 1) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context?, resId: Int, duration: Int) {
        if (context == null) {
            return
        }
        // The resolved string goes through the overload above, so an empty resource string also
        // shows nothing.
        showToast(context, context.getString(resId), duration)
    }

    @JvmStatic
    fun showToast(context: Context?, msg: String?, duration: Int, gravity: Int, xOffset: Int, yOffset: Int) {
        if (context == null || msg.isNullOrEmpty()) {
            return
        }
        val toast = Toast.makeText(context, msg, if (duration == 1) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        // Gravity 0 is turned into centred; any other value is used as given, together with the
        // offsets.
        toast.setGravity(if (gravity == 0) Gravity.CENTER else gravity, xOffset, yOffset)
        toast.show()
    }

    @JvmStatic
    fun showToastWithType(context: Context?, msg: String?, type: Int) {
        showToast(context, msg, 0, Gravity.CENTER, 0, 0)
    }

    /** An amount in fen as yuan with two decimals: 1234 gives "12.34". */
    @JvmStatic
    fun formatAmount(amountInFen: Long): String {
        // BigDecimal division with scale 2 and half-up rounding avoids binary float error, and
        // toPlainString avoids exponent notation. Negative amounts keep their sign: -5 gives
        // "-0.05".
        return BigDecimal.valueOf(amountInFen).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString()
    }

    @JvmStatic
    fun formatAmount(amountInFen: Int): String = formatAmount(amountInFen.toLong())

    @JvmStatic
    fun getSdkVersion(): String = SDK_VERSION

    @JvmStatic
    fun getSdkVersionCode(): String = SDK_VERSION_CODE

    @JvmStatic
    fun getAppVersion(context: Context?): String {
        if (context == null) {
            return ""
        }
        return try {
            // A null versionName becomes "", and any lookup failure also gives "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getVersionCode(context: Context?): Int {
        if (context == null) {
            return 0
        }
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // From API 28 the long version code is read and narrowed to Int, keeping only its low
            // 32 bits. Older releases use the deprecated int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
        } catch (e: Exception) {
            0
        }
    }

    /** The installed short-video app's version name, "" when it is not installed. */
    @JvmStatic
    fun getDouyinVersion(context: Context?): String {
        if (context == null) {
            return ""
        }
        return try {
            // Both NameNotFoundException and any other failure from the package manager give "".
            context.packageManager.getPackageInfo(DOUYIN_PACKAGE, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getUa(context: Context?): String {
        if (context == null) {
            return ""
        }
        return try {
            // getDefaultUserAgent can throw, for example when the WebView provider is unavailable.
            // Throwable is caught so that even errors fall back to the JVM's http.agent property,
            // or to "" when that is unset.
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Throwable) {
            System.getProperty("http.agent") ?: ""
        }
    }

    /** Whether the device can verify a fingerprint for bio payment. */
    @JvmStatic
    fun isBioSupported(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Checks only the fingerprint hardware feature flag, not whether any fingerprint is
        // enrolled.
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
    }

    /** Real-name identity checks before confirming are asked for by the host only. */
    @JvmStatic
    fun ifIdentityNameAuth(): Boolean = false

    @JvmStatic
    fun getCommonParams(context: Context?, userID: String?, withDevice: Boolean): Map<String, String> {
        // Fields keep insertion order, and withDevice appends the device id, OS release and model
        // at the end. Null config values become empty strings, so every key is present.
        val params = LinkedHashMap<String, String>()
        params["aid"] = CJPayBaseConfig.aid ?: ""
        params["app_id"] = CJPayBaseConfig.appId ?: ""
        params["uid"] = userID ?: ""
        params["sdk_version"] = SDK_VERSION
        params["app_version"] = getAppVersion(context)
        params["lang"] = CJPayBaseConfig.language ?: ""
        if (withDevice) {
            params["device_id"] = CJPayBaseConfig.deviceId ?: ""
            params["os_version"] = Build.VERSION.RELEASE ?: ""
            params["device_model"] = Build.MODEL ?: ""
        }
        return params
    }

    @JvmStatic
    fun setupScreen(activity: Activity?) {
        // Pan mode shifts the window so the focused input stays above the keyboard, instead of
        // resizing the layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    @JvmStatic
    fun setWindowFlag(activity: Activity?, flag: Int) {
        activity?.window?.addFlags(flag)
    }

    @JvmStatic
    fun adaptStatusBar(activity: Activity?) {
        // Adds only the flag that lets the window draw its own system bar backgrounds; no bar
        // colour is set here.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    /**
     * The built-in key of the field cipher. It is not part of this source: the native cipher holds
     * it, so this gives none and callers that need it go through their failure paths.
     */
    @JvmStatic
    fun getTfccKey(): CharArray = CharArray(0)
}
