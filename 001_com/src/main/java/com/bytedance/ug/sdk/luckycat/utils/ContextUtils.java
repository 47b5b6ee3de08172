/*
 * Finds the Activity behind a Context. It walks down the chain of ContextWrapper base contexts
 * until it reaches an Activity, a context that wraps nothing, or a wrapper that is its own base.
 */
package com.bytedance.ug.sdk.luckycat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtils {

    /** The Activity a context is, or wraps; null when there is none. */
    public static Activity getActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // A wrapper that returns itself as its base would make the walk loop forever, so it
            // ends the search.
            if (base == current) {
                return null;
            }
            current = base;
        }
        return null;
    }
}
