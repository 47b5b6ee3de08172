package com.alralin.nounsdk.proguard.accountauth;

import android.util.Log;

/**
 * Reports how each third-party sign-in ended (status 1 success, 0 failure) to the sink the host
 * set, else to the log.
 */
public final class AuthStatReporter {
    private static final String TAG = "AuthStat";

    /** Where the sign-in stats go. */
    public interface Sink {
        void onAuthStat(String platform, int status, Integer errorCode, String errorMsg, boolean isCancel, String extra);
    }

    private static volatile Sink sink;

    private AuthStatReporter() {
    }

    public static void setSink(Sink s) {
        sink = s;
    }

    public static void report(String platform, int status, Integer errorCode, String errorMsg, boolean isCancel, String extra) {
        Sink s = sink;
        if (s != null) {
            s.onAuthStat(platform, status, errorCode, errorMsg, isCancel, extra);
        } else {
            Log.i(TAG, platform + " status=" + status + " code=" + errorCode + " msg=" + errorMsg + " cancel=" + isCancel);
        }
    }
}
