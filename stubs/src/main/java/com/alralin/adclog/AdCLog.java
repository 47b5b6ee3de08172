// Stand-in for the ad cloud-log library AdCLog (outside code): log lines go to the device log; the
// cloud upload it would start (initCloudMessage) has no server here, so it only records the device id.
package com.alralin.adclog;

import android.content.Context;
import android.util.Log;

public final class AdCLog {
    private static volatile boolean sInited;
    private static volatile String sCloudDid;

    private AdCLog() {
    }

    public static void initAdCLog(Context context) {
        sInited = context != null;
    }

    public static void initCloudMessage(Context context, String did) {
        sCloudDid = did;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
