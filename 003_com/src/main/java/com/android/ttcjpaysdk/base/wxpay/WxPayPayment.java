package com.android.ttcjpaysdk.base.wxpay;

import com.android.ttcjpaysdk.base.paymentbasis.BasePayment;
import com.android.ttcjpaysdk.base.paymentbasis.BasePaymentManager;
import com.android.ttcjpaysdk.base.paymentbasis.PayFlow;
import com.android.ttcjpaysdk.base.paymentbasis.PayParams;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * A chat-app wallet payment: the prepared order goes to the wallet app as a pay request, and the
 * wallet's answer comes back through the entry activity (CJWXPayEntryActivity) by prepay id.
 */
public class WxPayPayment extends BasePayment {
    private final IWXAPI api;

    public WxPayPayment(IWXAPI api, PayParams data, PayFlow payFlow, BasePaymentManager manager,
                        ICJPayBasisPaymentService.OnPayResultCallback main) {
        super(data, payFlow, manager, main);
        this.api = api;
    }

    public IWXAPI getWxApi() {
        return api;
    }

    public String getPrepayId() {
        return payParams.prepayId;
    }

    @Override
    protected String getMethod() {
        return "wxpay";
    }

    @Override
    protected boolean doPay() {
        PayReq req = new PayReq();
        req.appId = payParams.appId;
        req.partnerId = payParams.partnerId;
        req.prepayId = payParams.prepayId;
        req.nonceStr = payParams.nonceStr;
        req.timeStamp = payParams.timeStamp;
        req.packageValue = payParams.packageValue;
        req.sign = payParams.sign;
        return api != null && api.sendReq(req);
    }
}
