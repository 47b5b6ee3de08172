package com.android.ttcjpaysdk.base.paymentbasis;

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;

import org.json.JSONObject;

/**
 * One chat-app-style wallet payment in flight: execute hands the order to the wallet app, and the
 * wallet's answer comes back through onResult (its error code as text: "0" paid, "-2" cancelled,
 * anything else failed). The caller hears the outcome once; then the payment leaves its manager.
 */
public abstract class BasePayment {
    protected final PayParams payParams;
    protected final PayFlow payFlow;
    protected final BasePaymentManager manager;
    protected final ICJPayBasisPaymentService.OnPayResultCallback payResultCallback;
    private boolean finished;

    protected BasePayment(PayParams payParams, PayFlow payFlow, BasePaymentManager manager,
                          ICJPayBasisPaymentService.OnPayResultCallback payResultCallback) {
        this.payParams = payParams;
        this.payFlow = payFlow;
        this.manager = manager;
        this.payResultCallback = payResultCallback;
    }

    /** The wallet's name in the pay events, e.g. "wxpay". */
    protected abstract String getMethod();

    /** Hands the order to the wallet; false when the wallet did not take it. */
    protected abstract boolean doPay();

    public void execute() {
        if (payFlow != null) {
            payFlow.onPayStart(this);
        }
        if (!doPay()) {
            onResult("-1");
        }
    }

    public void onResult(String errCode) {
        if (finished) {
            return;
        }
        finished = true;
        int result = "0".equals(errCode) ? PayResultListener.RESULT_SUCCESS
                : "-2".equals(errCode) ? PayResultListener.RESULT_CANCEL : PayResultListener.RESULT_FAILED;
        if (payResultCallback != null) {
            JSONObject event = new JSONObject();
            try {
                event.put("method", getMethod());
                event.put("error_code", errCode);
            } catch (Exception ignored) {
            }
            payResultCallback.onEvent("wallet_pay_callback", event.toString());
            if (result == PayResultListener.RESULT_SUCCESS) {
                payResultCallback.onSuccess(result);
            } else if (result == PayResultListener.RESULT_CANCEL) {
                payResultCallback.onCancel(result);
            } else {
                payResultCallback.onFailure(result);
            }
        }
        if (payFlow != null) {
            payFlow.onPayEnd(this, result);
        }
        if (manager != null) {
            manager.releasePayment(this);
        }
    }
}
