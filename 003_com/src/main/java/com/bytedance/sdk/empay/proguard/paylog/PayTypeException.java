package com.bytedance.sdk.empay.proguard.paylog;

/**
 * A payment that cannot start: the pay type is not one this manager handles.
 */
public class PayTypeException extends Exception {
    public PayTypeException() {
        super("PayTypeException");
    }
}
