/*
 * Keeps one shared manager that turns a JSON pay request into an AlipayPaymentHandler and
 * remembers it as currentTask. pay parses the JSON, rejects empty parameters and lets
 * createPayment check the pay type; removeTask clears currentTask only when it is handed that same
 * task.
 */
package com.android.ttcjpaysdk.base.alipay;

import android.app.Activity;

import com.android.ttcjpaysdk.base.paymentbasis.BasePaymentManager;
import com.android.ttcjpaysdk.base.paymentbasis.PayParams;
import com.android.ttcjpaysdk.base.paymentbasis.PayResultListener;
import com.android.ttcjpaysdk.base.paymentbasis.PaymentTask;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.bytedance.sdk.empay.proguard.paylog.PayParamException;
import com.bytedance.sdk.empay.proguard.paylog.PayParamsEmptyException;
import com.alralin.empay.R;

public final class AlipayPaymentManager extends BasePaymentManager {

    /**
     * Created on the first getInstance call and reused afterwards; AlipayPayment and createPayment
     * both go through it.
     */
    private static AlipayPaymentManager instance;

    public AlipayPaymentManager() {
    }

    public static AlipayPaymentManager getInstance() {
        if (instance == null) {
            instance = new AlipayPaymentManager();
        }
        return instance;
    }

    private PaymentTask createPayment(Activity activity, PayParams payParams, PayResultListener resultListener, ICJPayBasisPaymentService.OnPayResultCallback onPayResultCallback) throws PayParamException {
        // currentTask is cleared first, so null params or a null activity return null rather than
        // an older task; a payType other than 2 throws PayParamException.
        currentTask = null;
        if (payParams == null) {
            return currentTask;
        }
        if (payParams.payType == 2) {
            if (activity != null) {
                currentTask = new AlipayPaymentHandler(activity, payParams, resultListener, getInstance(), onPayResultCallback);
            }
            return currentTask;
        } else {
            throw new PayParamException();
        }
    }

    public PaymentTask pay(Activity activity, String payMethod, String jsonParams , PayResultListener resultListener, ICJPayBasisPaymentService.OnPayResultCallback onPayResultCallback) {
        try {
            currentTask = null;
            PayParams payParams = PayParams.parse(jsonParams);
            if (payParams.isEmpty()) {
                // Empty parameters are reported with the cj_pay_params_empty string resource id.
                throw new PayParamsEmptyException(R.string.cj_pay_params_empty);
            }
            return createPayment(activity, payParams, resultListener, onPayResultCallback);
        } catch (Throwable t) {
            // Every throwable, checked or not, leaves pay as it was caught, without wrapping.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void removeTask(PaymentTask payment) {
        if (payment == currentTask) {
            currentTask = null;
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
