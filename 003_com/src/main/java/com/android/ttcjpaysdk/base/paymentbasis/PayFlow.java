package com.android.ttcjpaysdk.base.paymentbasis;

/**
 * Follows a wallet payment from the hand-over to the wallet to its result (0 paid, 1 failed, 2
 * cancelled), e.g. to keep a loading page up meanwhile.
 */
public interface PayFlow {
    void onPayStart(BasePayment payment);

    void onPayEnd(BasePayment payment, int result);
}
