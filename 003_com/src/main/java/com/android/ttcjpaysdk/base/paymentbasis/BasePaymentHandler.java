package com.android.ttcjpaysdk.base.paymentbasis;

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;

/**
 * A wallet payment: the subclass calls its wallet in doPay and reads the wallet's answer in
 * handlePayResult. onPayResult hands the answer on once, then the payment leaves its manager.
 */
public abstract class BasePaymentHandler extends PaymentTask {
    protected final PayParams payParams;
    protected final ICJPayBasisPaymentService.OnPayResultCallback payResultCallback;
    private final PayResultListener resultListener;
    private final BasePaymentManager manager;

    protected BasePaymentHandler(PayParams payParams, PayResultListener resultListener, BasePaymentManager manager,
                                 ICJPayBasisPaymentService.OnPayResultCallback payResultCallback) {
        this.payParams = payParams;
        this.resultListener = resultListener;
        this.manager = manager;
        this.payResultCallback = payResultCallback;
    }

    protected abstract void handlePayResult(String result, PayResultListener resultListener);

    protected void onPayResult(String result) {
        if (resultListener != null) {
            handlePayResult(result, resultListener);
        }
        if (manager != null) {
            manager.removeTask(this);
        }
        release();
    }
}
