package com.android.ttcjpaysdk.base.service;

/**
 * The trade confirm of a one-step (password-free) pay.
 */
public interface ICJPayVerifyOneStepPaymentCallBack {
    void onTradeConfirmStart(int loadingType);

    void onTradeConfirmFailed(String msg);
}
