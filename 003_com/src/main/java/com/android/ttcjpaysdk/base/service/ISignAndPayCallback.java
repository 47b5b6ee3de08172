package com.android.ttcjpaysdk.base.service;

/**
 * What the sign-and-pay page asks of the cashier.
 */
public interface ISignAndPayCallback {
    void toConfirm();
}
