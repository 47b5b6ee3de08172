/*
 * Runs one payment attempt in the background and brings the raw result text back to the main
 * thread for sorting. pay() builds the parameter string, reports a "wallet_pay_by_sdk" event,
 * calls AlipayHelper.pay in a BackgroundTask and posts its return value to resultHandler. The
 * handler passes non-null strings to the inherited onPayResult. dispatchResult pulls the
 * resultStatus out of that text, turns it into a numeric status, reports a "wallet_pay_callback"
 * event and then calls the listener. The activity is held weakly, and sdkVersion is written in
 * pay() and read back in dispatchResult.
 */
package com.android.ttcjpaysdk.base.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.paymentbasis.BasePayment;
import com.android.ttcjpaysdk.base.paymentbasis.PaymentListener;
import com.android.ttcjpaysdk.base.paymentbasis.PaymentParams;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.alralin.nounsdk.proguard.timetrack.AnalyticsReporter;
import com.alralin.nounsdk.proguard.exec.BackgroundTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class AlipayPayment extends BasePayment {
    private WeakReference<Activity> activityRef;
    private String sdkVersion;
    private Handler resultHandler;

    AlipayPayment(Activity activity, PaymentParams params, PaymentListener listener, AlipayManager manager, ICJPayBasisPaymentService.OnPayResultCallback callback) {
        super(params, listener, manager, callback);
        init(activity);
    }

    /**
     * For "resultStatus={6001};memo={}" this returns "6001"; with no mark it returns "", and if no
     * "}" follows the mark it returns the whole input.
     */
    private String extractResultStatus(String str) {
        try {
            return extractBetween(str, "resultStatus={", "}");
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Cuts at the first "}" and adds it back, so only a flat object parses in full; for
     * ...pay_response":{"code":"40004","sub_msg":"x"}... it yields {"code":"40004","sub_msg":"x"}.
     * On a parse failure it returns an empty object, so later optString calls give "".
     */
    private JSONObject parseTradeResponse(String str) {
        String atpResponse = extractBetween(str, "alipay_trade_app_pay_response\":", "}");
        if (!atpResponse.isEmpty()) {
            atpResponse += "}";
        }
        try {
            return new JSONObject(atpResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    // Returns the text between the two marks; the whole source if the end mark cannot be used.
    private String extractBetween(String source, String startMark, String endMark) {
        int start = source.indexOf(startMark);
        if (start < 0) {
            return "";
        } else {
            // Moves past the start mark so the mark itself is left out of the result.
            start += startMark.length();
        }
        String extracted;
        if (endMark != null) {
            try {
                extracted = source.substring(start, source.indexOf(endMark, start));
            } catch (Exception e) {
                e.printStackTrace();
                extracted = source;
            }
        } else {
            try {
                extracted = source.substring(start);
            } catch (Exception e) {
                e.printStackTrace();
                extracted = source;
            }
        }
        return extracted;
    }

    void init(Activity activity) {
        // Tied to the main looper, so results posted from the background task are handled on the
        // main thread.
        resultHandler = new Handler(Looper.getMainLooper()) { // from class: com.android.ttcjpaysdk.base.alipay.AlipayPayment.1
            @Override // android.os.Handler
            public void handleMessage(Message msg) {
                String resultInfo = (String) msg.obj;
                // A null message object is dropped, so no result reaches onPayResult; the empty
                // string posted on failure still gets through.
                if (resultInfo != null) {
                    AlipayPayment.this.onPayResult(resultInfo);
                }
            }
        };
        // A weak reference does not keep the activity alive, which is why pay() checks it before
        // doing any work.
        this.activityRef = new WeakReference<>(activity);
    }

    @Override // com.android.ttcjpaysdk.base.paymentbasis.BasePayment
    public void release() {
    }

    @Override // com.android.ttcjpaysdk.base.paymentbasis.BasePayment
    protected void pay() {
        new BackgroundTask() { // from class: com.android.ttcjpaysdk.base.alipay.AlipayPayment.2
            @Override // com.alralin.nounsdk.proguard.exec.BackgroundTask
            public void run() {
                JSONObject otherSdkJSON;
                String alipayParamsStr;
                // If the activity is already gone, nothing is posted and the listener never hears
                // back from this attempt.
                if (AlipayPayment.this.activityRef.get() == null) {
                    return;
                }
                try {
                    // payInfo wins when it is set; otherwise orderInfo "a=1", sign "s" and
                    // signType "RSA" give a=1&sign="s"&sign_type="RSA".
                    if (!TextUtils.isEmpty(AlipayPayment.this.params.payInfo)) {
                        alipayParamsStr = AlipayPayment.this.params.payInfo;
                    } else {
                        alipayParamsStr = String.format("%s&sign=\"%s\"&sign_type=\"%s\"", AlipayPayment.this.params.orderInfo, AlipayPayment.this.params.sign, AlipayPayment.this.params.signType);
                    }
                    AlipayPayment.this.sdkVersion = AlipayHelper.getSdkVersion();
                    JSONObject alipaySDKJSON = new JSONObject();
                    otherSdkJSON = alipaySDKJSON;
                    // Failures while filling the event are ignored, so the event and the pay call
                    // still go ahead.
                    try {
                        alipaySDKJSON.put("method", "alipay");
                        alipaySDKJSON.put("is_install", AlipayHelper.isInstalled((Context) AlipayPayment.this.activityRef.get()) ? 1 : 0);
                        alipaySDKJSON.put("other_sdk_version", AlipayPayment.this.sdkVersion);
                    } catch (Exception e) {
                    }
                    if (AlipayPayment.this.callback != null) {
                        AlipayPayment.this.callback.onEvent("wallet_pay_by_sdk", alipaySDKJSON.toString());
                    }
                    String pOrderInfo = AlipayHelper.pay((Activity) AlipayPayment.this.activityRef.get(), alipayParamsStr);
                    Message msg = Message.obtain(AlipayPayment.this.resultHandler, 0, pOrderInfo);
                    msg.sendToTarget();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Message msg2 = Message.obtain(AlipayPayment.this.resultHandler, 0, "");
                    msg2.sendToTarget();
                }
            }
        }.execute();
    }

    @Override // com.android.ttcjpaysdk.base.paymentbasis.BasePayment
    protected void dispatchResult(String resultInfo, PaymentListener listener) {
        // For "resultStatus={6001}" this is "6001", so the listener gets status 2 and "6001".
        String resultStatus = extractResultStatus(resultInfo);
        // Result code passed on: 1 by default, 0 for "9000", 2 for "6001"
        int status = 1;
        if (!TextUtils.isEmpty(resultStatus)) {
            if ("9000".equals(resultStatus)) {
                status = 0;
            } else if ("6001".equals(resultStatus)) {
                status = 2;
            }
        }
        JSONObject alipaySDKJSON = new JSONObject();
        try {
            alipaySDKJSON.put("method", "alipay");
            alipaySDKJSON.put("error_code", resultStatus);
            alipaySDKJSON.put("error_message", resultInfo);
            alipaySDKJSON.put("is_install", AlipayHelper.isInstalled((Context) this.activityRef.get()) ? 1 : 0);
            alipaySDKJSON.put("other_sdk_version", this.sdkVersion);
            // The shared common params are copied in as strings; a key with the same name replaces
            // the value already put.
            JSONObject subStatusJSON = AnalyticsReporter.getInstance().getCommonParams();
            if (subStatusJSON != null) {
                Iterator<String> iterator = subStatusJSON.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    alipaySDKJSON.put(key, subStatusJSON.optString(key));
                }
            }
            // Only for "4000" does the event also get sub_code, taken from the response's "code"
            // field, and sub_msg.
            if ("4000".equals(resultStatus)) {
                JSONObject response = parseTradeResponse(resultInfo);
                alipaySDKJSON.put("sub_code", response.optString("code"));
                alipaySDKJSON.put("sub_msg", response.optString("sub_msg"));
            }
        } catch (Exception e) {
        }
        // An exception while filling the event stops the filling early, but the event is still
        // sent with the keys already put.
        if (this.callback != null) {
            this.callback.onEvent("wallet_pay_callback", alipaySDKJSON.toString());
        }
        // The listener receives the mapped status together with the raw resultStatus string, which
        // may be empty.
        listener.onResult(status, resultStatus);
    }
}
