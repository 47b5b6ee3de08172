/*
 * Clamps an int into the inclusive range from min to max.
 */
package com.bytedance.sdk.dp.core.util;

public class MathUtils {

    public static int constrain(int i, int min, int max) {
        return i < min ? min : (i > max ? max : i);
    }
}
