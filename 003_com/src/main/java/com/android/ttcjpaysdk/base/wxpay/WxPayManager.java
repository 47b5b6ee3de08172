/*
 * A lazily created singleton that starts WeChat payments and keeps each one by prepay id, so the
 * callback activity can find it. startPay builds and registers an SDK API with the given app id,
 * then reports the registration status and the installed WeChat API version to the callback. It
 * then parses the parameters and passes them to createPayment, which checks the pay type and the
 * installation before creating a WxPayPayment. releasePayment removes a finished payment from the
 * map and clears it as current.
 */
package com.android.ttcjpaysdk.base.wxpay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.paymentbasis.BasePayment;
import com.android.ttcjpaysdk.base.paymentbasis.BasePaymentManager;
import com.android.ttcjpaysdk.base.paymentbasis.PayFlow;
import com.android.ttcjpaysdk.base.paymentbasis.PayParams;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.bytedance.sdk.empay.proguard.paylog.AppNotInstalledException;
import com.bytedance.sdk.empay.proguard.paylog.PayParamsException;
import com.bytedance.sdk.empay.proguard.paylog.PayTypeException;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class WxPayManager extends BasePaymentManager {
    private static WxPayManager instance;

    public static WxPayManager getInstance() {
        if (null == instance) {
            instance = new WxPayManager();
        }
        return instance;
    }

    /**
     * Keyed by prepay id; a second payment with the same id replaces the first.
     */
    private Map<String, BasePayment> payments = new HashMap<>();

    public BasePayment startPay(Activity activity, String orderInfo, String params, PayFlow payFlow,
            ICJPayBasisPaymentService.OnPayResultCallback main)
            throws AppNotInstalledException, PayTypeException, PayParamsException {
        // Cleared first so that a failed start leaves no earlier payment as current.
        currentPayment = null;
        int status = 0;
        String hex = "";
        IWXAPI api = createWxApi(activity, orderInfo);
        if (api != null) {
            // orderInfo serves as the app id when the API is created and registered. status is 1
            // only when registration succeeds; it stays 0, with an empty version, when no API
            // could be made.
            status = api.registerApp(orderInfo) ? 1 : 0;
            int wxNum = api.getWXAppSupportAPI();
            hex = toVersionString(wxNum);
        }

        JSONObject pluginJson = new JSONObject();
        try {
            pluginJson.put("method", "wxpay");
            pluginJson.put("status", status);
            pluginJson.put("is_install", 1);
            pluginJson.put("other_sdk_version", hex);
        } catch (Exception e) {
        }
        if (null != main) {
            // The event is sent before the parameters are checked, so it is reported even when the
            // start then throws.
            main.onEvent("wallet_register_sdk", pluginJson.toString());
        }
        final PayParams data = PayParams.parse(params);
        if (data.isEmpty()) {
            throw new PayParamsException(com.alralin.empay.R.string.cj_pay_params_empty);
        }
        return createPayment(api, data, payFlow, main);
    }

    private BasePayment createPayment(IWXAPI api, PayParams data, PayFlow payFlow,
            ICJPayBasisPaymentService.OnPayResultCallback main) throws AppNotInstalledException, PayTypeException {
        currentPayment = null;
        if (null == data) {
            return currentPayment;
        }

        // A pay type other than 1 fails before the installation is checked.
        if (data.payType != 1) {
            throw new PayTypeException();
        }

        if (null == api || !api.isWXAppInstalled()) {
            throw new AppNotInstalledException();
        }
        currentPayment = new WxPayPayment(api, data, payFlow, WxPayManager.getInstance(), main);
        payments.put(data.prepayId, currentPayment);
        return currentPayment;
    }

    private IWXAPI createWxApi(Context activity, String orderInfo) {
        IWXAPI api = null;
        // An empty or null app id yields no API, which createPayment then reports as not
        // installed.
        if (!TextUtils.isEmpty(orderInfo)) {
            api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), orderInfo, true);
        }
        return api;
    }

    public BasePayment getPayment(String prepayId) {
        return payments.get(prepayId);
    }

    @Override
    public void releasePayment(BasePayment payment) {
        // Current is cleared only when the released payment is the current one, so releasing an
        // older payment keeps the current payment.
        if (payment == currentPayment) {
            currentPayment = null;
        }
        if (payment instanceof WxPayPayment) {
            String prepayId = ((WxPayPayment) payment).getPrepayId();
            payments.remove(prepayId);
        }
    }

    public String toVersionString(int remoteVersion) {
        String hex = Integer.toHexString(remoteVersion);
        if (hex.length() < 2) {
            return "";
        }
        String ret = hex.charAt(1) + ".";

        hex = hex.substring(2);
        while (hex . length () > 1)
        {
            ret += Integer.parseInt(hex.substring(0, 2), 16) + ".";
            hex = hex.substring(2);
        }
        return ret.substring(0, ret.length() - 1);
    }
}
