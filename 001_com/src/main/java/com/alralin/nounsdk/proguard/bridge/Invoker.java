/*
 * Contract for invoking a method named by class, method name and signature with arguments.
 */
package com.alralin.nounsdk.proguard.bridge;

import android.content.Context;

public interface Invoker {
    Object invoke(Context context, String className, String methodName, String methodSig, Object... args);
}
