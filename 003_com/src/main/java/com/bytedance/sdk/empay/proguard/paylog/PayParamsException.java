package com.bytedance.sdk.empay.proguard.paylog;

/**
 * A payment that cannot start because its params are empty; errorResId is the text shown.
 */
public class PayParamsException extends Exception {
    public final int errorResId;

    public PayParamsException(int errorResId) {
        super("PayParamsException");
        this.errorResId = errorResId;
    }
}
