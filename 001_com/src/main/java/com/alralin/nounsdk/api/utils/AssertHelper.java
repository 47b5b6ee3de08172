/*
 * Argument checks that throw IllegalArgumentException with the caller's message when a condition
 * fails and return normally otherwise.
 */
package com.alralin.nounsdk.api.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class AssertHelper {
    public static void throwNull(Object o, String msg) {
        if (null == o) {
            throwInternal(msg);
        }
    }

    public static void throwEmpty(String o, String msg) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(o)) {
            throwInternal(msg);
        }
    }

    public static void throwFalse(boolean result, String msg) {
        if (!result) {
            throwInternal(msg);
        }
    }

    /**
     * Throws on every call.
     */
    public static void throwNow(String msg) {
        throwInternal(msg);
    }

    public static void throwNotActivity(Context context, String msg){
        // A null context also fails, because instanceof is false for null.
        if (!(context instanceof Activity)) {
            throwInternal(msg);
        }
    }

    private static void throwInternal(String msg){
        throw new IllegalArgumentException(msg);
    }

}
