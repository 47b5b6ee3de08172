package com.android.ttcjpaysdk.base.service;

/**
 * The steps of a card-sign verification and of the trade confirm after it.
 */
public interface ICJPayVerifyCardSignCallBack {
    void onCardSignStart();

    void onCardSignFailed(String msg);

    void onCardSignSuccess();

    void onTradeConfirmStart();

    void onTradeConfirmFailed(String msg);
}
