package com.android.ttcjpaysdk.base.paymentbasis;

/**
 * One wallet payment in flight: execute starts it, release drops what it holds.
 */
public abstract class PaymentTask {
    public void execute() {
        doPay();
    }

    protected abstract void doPay();

    public abstract void release();
}
