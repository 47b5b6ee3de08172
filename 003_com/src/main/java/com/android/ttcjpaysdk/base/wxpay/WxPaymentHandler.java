/*
 * Ties the generic payment handler to WeChat Pay: the type code 1 goes to the base class, and
 * requestPayment hands the work to the WxPayManager singleton.
 */
package com.android.ttcjpaysdk.base.wxpay;

import android.app.Activity;
import android.content.Context;

import com.android.ttcjpaysdk.base.paymentbasis.BasePayment;
import com.android.ttcjpaysdk.base.paymentbasis.BasePaymentHandler;
import com.android.ttcjpaysdk.base.paymentbasis.PayFlow;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.bytedance.sdk.empay.proguard.paylog.AppNotInstalledException;
import com.bytedance.sdk.empay.proguard.paylog.PayParamsException;
import com.bytedance.sdk.empay.proguard.paylog.PayTypeException;

import org.json.JSONObject;

public class WxPaymentHandler extends BasePaymentHandler {

    public WxPaymentHandler(Context context, String orderInfo, JSONObject params,
            ICJPayBasisPaymentService.OnPayResultCallback main,
            ICJPayBasisPaymentService.OnResultCallback subThread) {
        super(context, orderInfo, params, main, subThread, 1);
    }

    @Override
    public BasePayment requestPayment(Activity activity, String orderInfo, PayFlow payFlow)
            throws AppNotInstalledException, PayTypeException, PayParamsException {
        // The inherited appId, not the orderInfo argument, is passed as startPay's orderInfo,
        // which startPay uses as the SDK app id. The inherited payFlow and callback are used
        // instead of the payFlow argument. The JSON params go as their string form for
        // PayParams.parse.
        return WxPayManager.getInstance().startPay(activity, appId, params.toString(), this.payFlow,
                payResultCallback);
    }
}
