/*
 * Adapts the generic BasePayment flow to the Alipay wallet. The constructor registers the payment
 * under type 2, and startPayment hands the stored order JSON to the shared AlipayPaymentManager,
 * which builds and returns the task that runs the payment.
 */
package com.android.ttcjpaysdk.base.alipay;

import android.app.Activity;
import android.content.Context;

import com.android.ttcjpaysdk.base.paymentbasis.BasePayment;
import com.android.ttcjpaysdk.base.paymentbasis.PayResultListener;
import com.android.ttcjpaysdk.base.paymentbasis.PaymentTask;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;

import org.json.JSONObject;

public class AlipayPayment extends BasePayment {

    public AlipayPayment(Context mContext, String uniqueId, JSONObject payJson, ICJPayBasisPaymentService.OnPayResultCallback onPayResultCallback, ICJPayBasisPaymentService.OnResultCallback onResultCallback) {
        super(mContext, uniqueId, payJson, onPayResultCallback, onResultCallback, 2);
    }

    @Override
    public PaymentTask startPayment(Activity activity, String extraInfo, PayResultListener listener) {
        // uniqueId fills the manager's payMethod slot, and payJson is serialized so that
        // PayParams.parse can read it back.
        return AlipayPaymentManager.getInstance().pay(activity, uniqueId, payJson.toString(), resultListener, payCallback);
    }

}
