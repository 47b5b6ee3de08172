package com.android.ttcjpaysdk.base.paymentbasis;

import android.app.Activity;
import android.content.Context;

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.bytedance.sdk.empay.proguard.paylog.AppNotInstalledException;
import com.bytedance.sdk.empay.proguard.paylog.PayParamsException;
import com.bytedance.sdk.empay.proguard.paylog.PayTypeException;

import org.json.JSONObject;

/**
 * A wallet payment: the subclass calls its wallet in doPay and reads the wallet's answer in
 * handlePayResult. onPayResult hands the answer on once, then the payment leaves its manager.
 */
public abstract class BasePaymentHandler extends PaymentTask {
    protected final PayParams payParams;
    protected final ICJPayBasisPaymentService.OnPayResultCallback payResultCallback;
    private final PayResultListener resultListener;
    private final BasePaymentManager manager;

    /**
     * The entry form (chat-app wallet): the page's context, the wallet app id (orderInfo), the pay
     * params as given, the flow to follow, the raw-result callback and the pay type.
     */
    protected Context context;
    protected String appId = "";
    protected JSONObject params = new JSONObject();
    protected PayFlow payFlow;
    protected ICJPayBasisPaymentService.OnResultCallback resultCallback;
    protected int payType;

    protected BasePaymentHandler(PayParams payParams, PayResultListener resultListener, BasePaymentManager manager,
                                 ICJPayBasisPaymentService.OnPayResultCallback payResultCallback) {
        this.payParams = payParams;
        this.resultListener = resultListener;
        this.manager = manager;
        this.payResultCallback = payResultCallback;
    }

    protected BasePaymentHandler(Context context, String orderInfo, JSONObject params,
                                 ICJPayBasisPaymentService.OnPayResultCallback payResultCallback,
                                 ICJPayBasisPaymentService.OnResultCallback resultCallback, int payType) {
        this.payParams = PayParams.parse(params == null ? null : params.toString());
        this.resultListener = null;
        this.manager = null;
        this.payResultCallback = payResultCallback;
        this.context = context;
        this.appId = orderInfo == null ? "" : orderInfo;
        this.params = params == null ? new JSONObject() : params;
        this.resultCallback = resultCallback;
        this.payType = payType;
    }

    public void setPayFlow(PayFlow payFlow) {
        this.payFlow = payFlow;
    }

    /**
     * The entry form's payment: the wallet's manager makes it from this entry. A handler that
     * calls its wallet itself overrides doPay instead.
     */
    public BasePayment requestPayment(Activity activity, String orderInfo, PayFlow payFlow)
            throws AppNotInstalledException, PayTypeException, PayParamsException {
        throw new PayTypeException();
    }

    /**
     * The entry form: asks for the payment and hands it to the wallet. A wallet that is missing,
     * a pay type it does not take or empty params end the payment as failed at once, the reason
     * shown to the user.
     */
    @Override
    protected void doPay() {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        String error = null;
        try {
            BasePayment payment = requestPayment(activity, appId, payFlow);
            if (payment != null) {
                payment.execute();
                return;
            }
            error = "no payment";
        } catch (AppNotInstalledException e) {
            error = "wallet app not installed";
        } catch (PayTypeException e) {
            error = "pay type not supported";
        } catch (PayParamsException e) {
            error = context != null ? context.getString(e.errorResId) : "pay params empty";
        }
        if (resultCallback != null) {
            resultCallback.onResult(PayResultListener.RESULT_FAILED, error);
        }
        if (payResultCallback != null) {
            payResultCallback.onShowErrorInfo(context, error);
            payResultCallback.onFailure(PayResultListener.RESULT_FAILED);
        }
    }

    @Override
    public void release() {
    }

    protected void handlePayResult(String result, PayResultListener resultListener) {
    }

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
