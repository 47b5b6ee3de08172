/*
 * Holds switches for a class verifier: an in-memory disabled flag, a per-process crash counter
 * that writes a persistent crash flag once it passes a limit, and a persisted setting flag. The
 * counter is lost with the process, while the stored crash flag read by isCrashedOverTimes
 * outlives it. Every preferences access is skipped when InnerManager has no context, so reads then
 * return false and writes are dropped.
 */
package com.bytedance.alralin.reward.utils;

import android.content.Context;

import com.bytedance.ug.sdk.luckycat.api.utils.InnerManager;
import com.bytedance.ug.sdk.luckycat.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class LuckycatVerifierSp {
    private static final String SP_VERIFIER_NAME = "luckycatSdkClassVerifierSp";
    private static final String SP_KEY_VERIFIER_CRASH_FLAG = "luckycatSdkClassVerifierKeyCrashFlag";
    private static final String SP_KEY_VERIFIER_SETTING_FLAG = "luckycatSdkClassVerifierKeySettingFlag";

    /**
     * Crash limit: the flag is first written on the fourth markCrash in a process, because 4 > 3,
     * and it is written again on every later call.
     */
    private static final int MAX_CRASH_TIMES = 3;

    /**
     * Volatile, yet both accessors are also synchronized, so reads and writes of this flag happen
     * under the class lock.
     */
    private static volatile boolean sIsVerifierDisabled = false;
    /**
     * Atomic so that concurrent crash reports each add exactly one; it starts at zero in every
     * process.
     */
    private static final AtomicInteger sCrashCounter = new AtomicInteger(0);

    public synchronized static void setVerifierDisabled(boolean isDisabled) {
        sIsVerifierDisabled = isDisabled;
    }

    public synchronized static boolean isVerifierDisabled() {
        return sIsVerifierDisabled;
    }

    public static void markCrash() {
        // Example: calls one to three return counts 1 to 3 and write nothing, and call four
        // returns 4 and stores the flag.
        if (sCrashCounter.addAndGet(1) > MAX_CRASH_TIMES) {
            Context context = InnerManager.getContext();
            // With no context when the limit is crossed, nothing is stored, but the next markCrash
            // tries again because the count stays above the limit.
            if (context != null) {
                context.getSharedPreferences(SP_VERIFIER_NAME, Context.MODE_PRIVATE).edit()
                        .putBoolean(SP_KEY_VERIFIER_CRASH_FLAG, true).apply();
            }
        }
    }

    public static boolean isCrashedOverTimes() {
        boolean isVerifyCrashedOverTimes = false;
        Context context = InnerManager.getContext();
        if (context != null) {
            isVerifyCrashedOverTimes = context.getSharedPreferences(SP_VERIFIER_NAME, Context.MODE_PRIVATE)
                    .getBoolean(SP_KEY_VERIFIER_CRASH_FLAG, false);
        }
        return isVerifyCrashedOverTimes;
    }

    public static boolean isSettingDisabled() {
        boolean isDisabled = false;
        Context context = InnerManager.getContext();
        if (context != null) {
            isDisabled = context.getSharedPreferences(SP_VERIFIER_NAME, Context.MODE_PRIVATE)
                    .getBoolean(SP_KEY_VERIFIER_SETTING_FLAG, false);
        }
        return isDisabled;
    }

    /**
     * Writes the key that isSettingDisabled reads, so passing true makes isSettingDisabled return
     * true. apply commits asynchronously.
     */
    public static void saveSetting(boolean isUsingLatestSetting) {
        Context context = InnerManager.getContext();
        if (context != null) {
            Logger.d("LuckycatVerifierSp", "save class verify setting: " + isUsingLatestSetting);
            context.getSharedPreferences(SP_VERIFIER_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(SP_KEY_VERIFIER_SETTING_FLAG, isUsingLatestSetting).apply();
        }
    }
}
