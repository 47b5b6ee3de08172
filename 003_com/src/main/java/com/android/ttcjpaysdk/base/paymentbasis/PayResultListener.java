package com.android.ttcjpaysdk.base.paymentbasis;

/**
 * How a wallet payment ended: 0 paid, 1 failed, 2 cancelled, with the wallet's own status text.
 */
public interface PayResultListener {
    int RESULT_SUCCESS = 0;
    int RESULT_FAILED = 1;
    int RESULT_CANCEL = 2;

    void onResult(int result, String status);
}
