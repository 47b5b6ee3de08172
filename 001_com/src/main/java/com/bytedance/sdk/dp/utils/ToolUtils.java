/*
 * Groups stateless helpers with a few cached app lookups. The package name is cached on its own;
 * version code, version name and app label are filled together by init. Each synchronized getter
 * re-runs init for as long as its own cached value is empty, so a failed lookup is retried on the
 * next call. The other methods format counts and durations, shorten text by display width, copy
 * text to the clipboard, test window flags, compare local days and add debug query parameters.
 */
package com.bytedance.sdk.dp.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;

import java.text.DecimalFormat;
import java.util.TimeZone;

public class ToolUtils {

    public static final int UNIT_CHAR = 1;
    public static final int UNIT_LETTER = 2;

    private static String sPACKAGE_NAME;
    private static String sVERSION_CODE;
    private static String sVERSION_NAME;
    private static String sAPP_NAME;
    private static String sUSER_AGENT;

    /**
     * Any failure, such as a missing package or a null context, is swallowed and leaves the fields
     * empty.
     */
    private static void init() {
        try {
            Context context = InnerManager.getContext();
            if (context != null) {
                String pkg = getPackageName();
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(pkg, 0);
                sVERSION_CODE = String.valueOf(info.versionCode);
                sVERSION_NAME = info.versionName;
                ApplicationInfo applicationInfo = info.applicationInfo;
                String applicationName = applicationInfo.loadLabel(pm).toString();
                sAPP_NAME = applicationName;
            }
        } catch (Throwable e) {
        }

    }

    /**
     * 获取当前应用的包名
     */
    public static synchronized String getPackageName() {
        if (TextUtils.isEmpty(sPACKAGE_NAME)) {
            Context context = InnerManager.getContext();
            if (context != null) {
                try {
                    sPACKAGE_NAME = InnerManager.getContext().getPackageName();
                } catch (Throwable e) {
                }
            }
        }
        return sPACKAGE_NAME;
    }

    /**
     * 获取当前应用版本号
     */
    public static synchronized String getVersionCode() {
        if (TextUtils.isEmpty(sVERSION_CODE)) {
            init();
        }
        return sVERSION_CODE;
    }

    /**
     * 获取当前应用版本号名称
     */
    public static synchronized String getVersionName() {
        if (TextUtils.isEmpty(sVERSION_NAME)) {
            init();
        }
        return sVERSION_NAME;
    }

    /**
     * 获取当前应用名称
     */
    public static synchronized String getAppName() {
        if (TextUtils.isEmpty(sAPP_NAME)) {
            init();
        }
        return sAPP_NAME;
    }

    /**
     * 点赞数编码
     * @param likeCount 点赞数
     * @param unitType  单位类型
     */
    public static String likeCountConvert(int likeCount, int unitType) {
        // Negative counts are clamped to 0, and counts below 10000 are returned as plain digits.
        if (likeCount < 0) {
            likeCount = 0;
        }
        if (likeCount < 10000) {
            return String.valueOf(likeCount);
        }
        String likeText = "0";
        // Shown in units of ten thousand with one decimal; for example 12345 gives 1.2345, which
        // formats as "1.2万", or "1.2w" for UNIT_LETTER. Any other unitType returns "0".
        double like = likeCount / 10000.0;
        float printLike = (float) like;
        DecimalFormat df = new DecimalFormat("0.0");
        if (unitType == UNIT_CHAR) {
            likeText = df.format(printLike) + "万";
        } else if (unitType == UNIT_LETTER) {
            likeText = df.format(printLike) + "w";
        }
        return likeText;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void copyToClipboard(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // The ClipData path is used only above HONEYCOMB; HONEYCOMB itself and earlier use the
            // older text clipboard.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("Lable", text);
                c.setPrimaryClip(data);
            } else {
                android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(text);
            }
        } catch (Throwable e) {
        }
    }

    @NonNull
    public static long[] second2MS(long second) {
        // Splits a number of seconds into minutes and seconds, for example 125 gives {2, 5}.
        long m = second / 60;
        long s = second % 60;
        return new long[]{m, s};
    }

    public static String second2MStr(long second) {
        long[] ms = second2MS(second);
        StringBuilder sb = new StringBuilder();
        // Each part is padded to two digits. 125 gives "02:05", and large values keep every minute
        // digit, so 6000 gives "100:00".
        if (ms[0] > 9) {
            sb.append(ms[0]).append(":");
        } else {
            sb.append(0).append(ms[0]).append(":");
        }
        if (ms[1] > 9) {
            sb.append(ms[1]);
        } else {
            sb.append(0).append(ms[1]);
        }
        return sb.toString();
    }

    /**
     * 返回指定宽度所能容纳的字符串个数
     *
     * @param text 字符串
     * @param wid  指定宽度
     */
    public static int indexOfTargetChar(String text, int wid) {
        // CJK ideographs count as width 2 and other characters as width 1. The result is the index
        // of the first character that takes the total past wid. For example "ab中文" with wid 3
        // reaches 1, 2, then 4, so it returns 2. It returns 0 when the whole text fits.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String regex = "[\u4e00-\u9fa5]";//正则表达式
        int textLength = 0;
        for (int i = 0; i < text.length(); i++) {
            String str = text.substring(i, i + 1);
            if (str.matches(regex)) {
                textLength = textLength + 2;//中文字符长度为2
            } else {
                textLength = textLength + 1;
            }
            if (textLength > wid) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 返回字符串显示所省略的位置之前的内容
     */
    public static String omittedString(String text, int wid) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String result = text;
        int index = indexOfTargetChar(text, wid);
        // Because a result of 0 means either "fits" or "the first character already overflows",
        // both cases return the full text without an ellipsis. With the example above, "ab中文"
        // becomes "ab...".
        if (index > 0) {
            result = text.substring(0, index) + "...";
        }
        return result;
    }

    public static boolean hasFeature(Window window, int feature) {
        return window != null && window.hasFeature(feature);
    }

    public static boolean hasFlag(Window window, int flag) {
        // True only when every bit of flag is set in the window's flags.
        return window != null && window.getAttributes() != null &&
                (window.getAttributes().flags & flag) == flag;
    }

    public static boolean isSameDay(long time1, long time2) {
        long diff = time2 - time1;
        // Both checks are needed: the times must be less than a day apart and must fall on the
        // same local day number from toDay.
        return diff < 24 * 60 * 60 * 1000L && diff > -24 * 60 * 60 * 1000L && toDay(time1) == toDay(time2);
    }

    public static long toDay(long now) {
        // Shifts the UTC millis by the default zone's offset at that instant, then divides by
        // 86,400,000 to get a local day number.
        return (now + TimeZone.getDefault().getOffset(now)) / (24 * 60 * 60 * 1000);
    }

    public static String debugH5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);

            // Each parameter is added only if its "name=1" text appears nowhere in the URL; a URL
            // with no query becomes "?is_tt_test_env=1&tt_debug=1". Any parse failure returns the
            // input unchanged.
            if (!uri.toString().contains("is_tt_test_env=1")) {
                uri = uri.buildUpon().appendQueryParameter("is_tt_test_env", "1").build();
            }

            if (!uri.toString().contains("tt_debug=1")) {
                uri = uri.buildUpon().appendQueryParameter("tt_debug", "1").build();
            }

            return uri.toString();
        } catch (Throwable e) {
            return url;
        }
    }
}
