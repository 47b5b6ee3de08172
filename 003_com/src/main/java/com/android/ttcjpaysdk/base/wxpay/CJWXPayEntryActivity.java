/*
 * A short-lived activity that receives the WeChat SDK callback intent, hands it to the SDK API of
 * the current WeChat payment, and then finishes. The SDK reports back through onResp on this
 * handler. handleResp then finds the matching payment and gives it the result code as a string.
 */
package com.android.ttcjpaysdk.base.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.ttcjpaysdk.base.paymentbasis.BasePayment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class CJWXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        // Finishing at once keeps the activity from staying on screen after the intent is handled.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent rather than the one that first started
        // the activity.
        setIntent(intent);
        handleIntent(getIntent());
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        handleResp(baseResp);
    }

    public void handleResp(BaseResp resp) {
        // 5: response to a pay request
        if (resp.getType() == 5) {
            BasePayment payment = WxPayManager.getInstance().getCurrentPayment();

            if (resp instanceof PayResp) {
                String prepayId = ((PayResp) resp).prepayId;
                // A PayResp is matched by prepayId, which replaces the current-payment fallback,
                // even with null when no payment has that id.
                payment = WxPayManager.getInstance().getPayment(prepayId);
            }
            if (null != payment) {
                payment.onResult(String.valueOf(resp.errCode));
                if (payment instanceof WxPayPayment) {
                    finish();
                    // Zero animation resources switch off the closing transition.
                    overridePendingTransition(0, 0);
                }
            }
        }
    }

    public void handleIntent(Intent intent) {
        BasePayment payment = WxPayManager.getInstance().getCurrentPayment();
        if (payment != null && payment instanceof WxPayPayment) {
            IWXAPI api = ((WxPayPayment) payment).getWxApi();
            if (api != null) {
                api.handleIntent(intent, this);
            }
        }
    }
}
