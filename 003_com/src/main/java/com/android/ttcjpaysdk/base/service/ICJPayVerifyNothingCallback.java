package com.android.ttcjpaysdk.base.service;

/**
 * The trade confirm of a pay that needs no verification.
 */
public interface ICJPayVerifyNothingCallback {
    void onTradeConfirmStart();

    void onTradeConfirmFailed(String msg);
}
