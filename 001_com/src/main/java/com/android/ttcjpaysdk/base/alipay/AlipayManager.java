/*
 * Creates and tracks the single in-flight payment, lazily building one shared manager on first
 * use. startPay parses the content string into PaymentParams, rejects empty params with
 * ErrorCodeException and hands off to createPayment. createPayment builds an AlipayPayment only
 * for pay type 2, and only when an activity is given. currentPayment is cleared first on every
 * start, so an earlier payment is dropped even when the new start fails. Failures from parsing or
 * creation reach the caller unchanged through sneakyThrow.
 */
package com.android.ttcjpaysdk.base.alipay;

import android.app.Activity;

import com.android.ttcjpaysdk.base.paymentbasis.BasePaymentManager;
import com.android.ttcjpaysdk.base.paymentbasis.Payment;
import com.android.ttcjpaysdk.base.paymentbasis.PaymentListener;
import com.android.ttcjpaysdk.base.paymentbasis.PaymentParams;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.exec.ErrorCodeException;
import com.alralin.nounsdk.proguard.exec.UnsupportedPayTypeException;

public final class AlipayManager extends BasePaymentManager {
    private static AlipayManager instance;

    /**
     * Builds the manager on the first call; every later call returns that same object.
     */
    public static AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    @Override // com.android.ttcjpaysdk.base.paymentbasis.BasePaymentManager
    public void releasePayment(Payment payment) {
        // Compared by identity, so a stale payment released after a newer one has started leaves
        // the newer one in place.
        if (payment == this.currentPayment) {
            this.currentPayment = null;
        }
    }

    private Payment createPayment(Activity activity, PaymentParams params, PaymentListener listener, ICJPayBasisPaymentService.OnPayResultCallback callback) throws UnsupportedPayTypeException {
        this.currentPayment = null;
        if (params == null) {
            return null;
        }
        // Any other pay type throws UnsupportedPayTypeException; with type 2 but a null activity
        // the method returns null without throwing.
        if (params.payType == 2) {
            if (activity != null) {
                this.currentPayment = new AlipayPayment(activity, params, listener, getInstance(), callback);
            }
            return this.currentPayment;
        }
        throw new UnsupportedPayTypeException();
    }

    public Payment startPay(Activity activity, String type, String content, PaymentListener listener, ICJPayBasisPaymentService.OnPayResultCallback callback) {
        try {
            this.currentPayment = null;
            PaymentParams params = PaymentParams.parse(content);
            if (!params.isEmpty()) {
                return createPayment(activity, params, listener, callback);
            }
            throw new ErrorCodeException(R.string.cj_pay_params_empty);
        } catch (Throwable thrown) {
            // Rethrows the original type, such as UnsupportedPayTypeException or
            // ErrorCodeException, even though startPay declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
