/*
 * Holds one global debug switch, off unless code sets it.
 */
package io.weldero.mobile.ads.utils;

public abstract class LogUtils {

    /**
     * Mutable public static field, so any caller can change it at runtime.
     */
    public static boolean isDebug = false;

}
