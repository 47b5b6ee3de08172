package com.bytedance.sdk.empay.proguard.paylog;

/**
 * A payment that cannot start: its params name an unsupported pay type.
 */
public class PayParamException extends Exception {
    public PayParamException() {
        super("PayParamException");
    }
}
