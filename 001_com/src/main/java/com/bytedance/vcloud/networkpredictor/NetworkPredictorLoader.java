/*
 * Loads the native networkpredictor library at most once under a class lock. A failure is kept as
 * text in loadError and leaves loaded false, so a later call tries again.
 */
package com.bytedance.vcloud.networkpredictor;

public class NetworkPredictorLoader {
    public static volatile boolean loaded = false;
    public static volatile String loadError = "";
    public static synchronized void loadLibrary() {
        try {
            if (!loaded) {
                System.loadLibrary("networkpredictor");
                loaded = true;
            }
           
        } catch (Throwable e) {
            loadError = e.toString();
        }
    }
}
