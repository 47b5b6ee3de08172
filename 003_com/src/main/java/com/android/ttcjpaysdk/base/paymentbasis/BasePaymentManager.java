package com.android.ttcjpaysdk.base.paymentbasis;

/**
 * Keeps the one payment of a wallet that is in flight; a finished payment removes itself.
 */
public abstract class BasePaymentManager {
    protected PaymentTask currentTask;

    /** The chat-app-style payment in flight (see BasePayment); null when none. */
    protected BasePayment currentPayment;

    public PaymentTask getCurrentTask() {
        return currentTask;
    }

    public BasePayment getCurrentPayment() {
        return currentPayment;
    }

    public void removeTask(PaymentTask payment) {
        if (payment == currentTask) {
            currentTask = null;
        }
    }

    /** A finished chat-app-style payment leaves its manager. */
    public void releasePayment(BasePayment payment) {
        if (payment == currentPayment) {
            currentPayment = null;
        }
    }
}
