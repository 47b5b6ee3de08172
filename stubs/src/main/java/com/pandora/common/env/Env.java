// Stand-in for the video player SDK's environment (outside code): the app facts the player's
// licence reads.
package com.pandora.common.env;

import android.content.Context;

public final class Env {
    private static volatile SdkContextEnv sEnv;

    private Env() {
    }

    public interface SdkContextEnv {
        Context getApplicationContext();

        Thread.UncaughtExceptionHandler getUncaughtExceptionHandler();

        String getAppID();

        String getAppName();

        String getAppRegion();

        String getLicenseDir();

        String getLicenseFileName();
    }

    public static void setupSDKEnv(SdkContextEnv env) {
        sEnv = env;
    }

    public static SdkContextEnv getSdkContextEnv() {
        return sEnv;
    }
}
