/*
 * Loads the native preload library at most once under a class lock. A failure is stored in
 * loadError and logged, which leaves loaded false so a later call tries again.
 */
package com.bytedance.vcloud.preload;

import android.util.Log;

/**
 * 增加loadLibrary为同步操作。
 */

public class PreloadLoader {
    public static volatile boolean loaded = false;
    public static volatile String loadError = "";
    public static synchronized void loadLibrary() {
        try {
            if (!loaded) {
                System.loadLibrary("preload");
                loaded = true;
            }
        } catch (Throwable e) {
            loadError = e.toString();
            Log.e("VCPreload","load so fail. " + loadError);
        }
    }
}
