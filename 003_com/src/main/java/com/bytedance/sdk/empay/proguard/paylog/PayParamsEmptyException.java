package com.bytedance.sdk.empay.proguard.paylog;

/**
 * A payment that cannot start because its params are empty; errorResId is the text shown.
 */
public class PayParamsEmptyException extends Exception {
    public final int errorResId;

    public PayParamsEmptyException(int errorResId) {
        super("PayParamsEmptyException");
        this.errorResId = errorResId;
    }
}
