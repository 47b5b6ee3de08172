/*
 * Argument checks that log the message under the tag PL- and then throw IllegalArgumentException.
 */
package com.alralin.nounsdk.proguard.util;

import android.util.Log;

public class Preconditions {
    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            fail(message);
        }
    }

    /**
     * Always throws, so no caller continues past a failed check.
     */
    public static void fail(String message) {
        Log.e("PL-", message);
        throw new IllegalArgumentException(message);
    }

    // Fails when the condition is true.
    public static void checkArgument(boolean condition, String message) {
        if (condition) {
            fail(message);
        }
    }
}
