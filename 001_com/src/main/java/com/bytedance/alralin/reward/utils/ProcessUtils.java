/*
 * Resolves the current process name and caches it in a static field. It first looks up this pid in
 * the activity manager's running-process list, then falls back to reading /proc/<pid>/cmdline. The
 * cache counts as filled only when non-empty, so a null or empty result causes a fresh lookup on
 * the next call.
 */
package com.bytedance.alralin.reward.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessUtils {
    /**
     * Empty means not resolved yet; the /proc fallback can also leave it null.
     */
    private static String sCurProcessName = "";
    public static String getCurProcessName(Context context) {
        if (TextUtils.isEmpty(sCurProcessName)) {
            boolean done = false;
            // Any exception, such as a null manager or process list, is caught and leads to the
            // /proc fallback.
            try {
                int pid = android.os.Process.myPid();
                ActivityManager manager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo process : manager
                        .getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        Log.d("Process", "processName = " + process.processName);
                        sCurProcessName = process.processName;
                        done = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // done stays false when no entry has this pid or when the lookup threw.
            if (!done) {
                sCurProcessName = getCurProcessNameFromProc();
            }
        }
        return sCurProcessName;
    }
    private static String getCurProcessNameFromProc() {
        BufferedReader bufferedReader = null;
        try {
            // ISO-8859-1 maps every byte to exactly one char, so the name is read byte for byte.
            bufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/" + "cmdline"), "iso-8859-1"));
            int charValue;
            StringBuilder sb = new StringBuilder();
            // cmdline separates arguments with NUL bytes. Stopping at the first value not above
            // zero (NUL, or -1 at end of stream) keeps only the first argument.
            while ((charValue = bufferedReader.read()) > 0) {
                sb.append((char) charValue);
            }
            Log.d("Process", "get processName = " + sb.toString());
            return sb.toString();
        } catch (Throwable ex) {
                /* ignore */
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
        // Returned on any read error. The caller caches it, and TextUtils.isEmpty treats null as
        // empty, so the next call retries.
        return null;

    }
}
