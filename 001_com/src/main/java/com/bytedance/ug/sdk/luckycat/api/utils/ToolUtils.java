/*
 * Android helpers to check whether a package is installed and enabled, open another app, and read
 * the host app's version name and code. All of them turn failures into false, "" or 0 instead of
 * throwing. The three-argument openThirdApp falls back to the two-argument form when no class is
 * given or the explicit launch fails.
 */
package com.bytedance.ug.sdk.luckycat.api.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class ToolUtils {
    /**
     * Description：判断应用是否已安装
     **/
    public static boolean isInstalledApp(String packageName) {
        // With no context from InnerManager the answer is false.
        Context context = InnerManager.getContext();
        if (context == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                return false;
            }
        }
        // An empty package name skips the lookup and leaves packageInfo null, so the result is
        // false. An installed app counts only if its application is enabled.
        return packageInfo != null && packageInfo.applicationInfo.enabled;
    }

    public static boolean openThirdApp(Activity activity, String packageName, String className) {
        if (activity == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Checked before building the intent, so a missing or disabled app gives false without
        // trying a launch.
        if (!isInstalledApp(packageName)) {
            return false;
        }
        if (TextUtils.isEmpty(className)) {
            return openThirdApp(activity, packageName);
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        // Required because the intent targets a component in another app. Any thrown launch error
        // then retries with the package launch intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(intent);
        } catch (Throwable throwable) {
            return openThirdApp(activity, packageName);
        }

        return true;
    }

    /**
     * Description：打开三方应用
     **/
    public static boolean openThirdApp(Activity activity, String packageName) {
        if (activity == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = activity.getPackageManager();
        //通过getLaunchIntentForPackage()获取该应用的启动Intent
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // With no launch intent nothing starts and the method still returns true. Only a thrown
        // startActivity gives false.
        if (intent != null) {
            try {
                activity.startActivity(intent);
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Description：获取App的版本名
     **/
    public static String getAppVersionName() {
        String verName = "";
        Context context = InnerManager.getContext();
        try {
            // A null context or missing package raises an exception that is caught, leaving "" as
            // the result.
            verName = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            // silently ignore
        }

        return verName;
    }

    /**
     * Description：获取App的版本号
     **/
    public static long getAppVersionCode() {
        long versionCode = 0;
        Context context = InnerManager.getContext();
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code also carries the major version in its upper 32 bits. Older
            // devices give the int versionCode, widened to long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (Throwable e) {
            // silently ignore
        }

        // Stays 0 when the context is null or the lookup throws.
        return versionCode;
    }

}
