package com.android.ttcjpaysdk.base.service;

/**
 * The steps of a fingerprint verification and of the trade confirm after it.
 */
public interface ICJPayVerifyFingerprintCallBack {
    void onFingerprintStart();

    void onFingerprintCancel(String msg);

    void onTradeConfirmStart();

    void onTradeConfirmFailed(String msg, String code);
}
