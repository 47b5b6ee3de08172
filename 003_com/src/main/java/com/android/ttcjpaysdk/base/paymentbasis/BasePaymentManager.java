package com.android.ttcjpaysdk.base.paymentbasis;

/**
 * Keeps the one payment of a wallet that is in flight; a finished payment removes itself.
 */
public abstract class BasePaymentManager {
    protected PaymentTask currentTask;

    public PaymentTask getCurrentTask() {
        return currentTask;
    }

    public abstract void removeTask(PaymentTask payment);
}
