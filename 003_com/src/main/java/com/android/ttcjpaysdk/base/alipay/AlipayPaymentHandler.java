/*
 * Runs one Alipay payment and reports its outcome. doPay builds the order string, logs a
 * wallet_pay_by_sdk event, calls the Alipay SDK inside an IncubatorTask and posts the raw answer
 * to a Handler on the main looper. That Handler passes the answer to the inherited onPayResult.
 * handlePayResult pulls resultStatus out of the answer, maps it to a pay code, logs a
 * wallet_pay_callback event with the common event params and gives the code and status to the
 * listener. bindActivity must run before doPay, because it creates the Handler and the activity
 * reference that doPay reads.
 */
package com.android.ttcjpaysdk.base.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.CJPayEventManager;
import com.android.ttcjpaysdk.base.paymentbasis.BasePaymentHandler;
import com.android.ttcjpaysdk.base.paymentbasis.PayParams;
import com.android.ttcjpaysdk.base.paymentbasis.PayResultListener;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.bytedance.sdk.empay.proguard.paylog.IncubatorTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付处理器
 */
class AlipayPaymentHandler extends BasePaymentHandler {

    /**
     * Bound to the main looper, so every result posted from doPay is delivered on the main thread,
     * including the empty string sent on failure.
     */
    private Handler handler;
    /**
     * Held weakly so the pending payment does not keep the activity reachable; doPay gives up once
     * the reference has been cleared.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Copied from AlipaySdkHelper before the SDK call, so it carries whatever version an earlier
     * pay call recorded, or an empty string if none has.
     */
    private String sdkVersion;

    AlipayPaymentHandler(Activity activity, PayParams payParams, PayResultListener resultListener, 
                        AlipayPaymentManager manager,
                        ICJPayBasisPaymentService.OnPayResultCallback onPayResultCallback) {
        super(payParams, resultListener, manager, onPayResultCallback);
        bindActivity(activity);
    }

    @Override
    protected void doPay() {
        new IncubatorTask() {
            @Override
            public void run() {
                // No message is posted here, so the listener is not called when the activity is
                // already gone.
                if (activityRef.get() == null) {
                    return;
                }
                String orderInfo = "";
                JSONObject jsonObject;
                try {
                    String orderString = payParams.payInfo;
                    // A prebuilt payInfo wins; otherwise the order is assembled, e.g. orderInfo
                    // a=1, sign s and signType RSA give a=1&sign="s"&sign_type="RSA".
                    if (TextUtils.isEmpty(orderString)) {
                        orderString = String.format("%s&sign=\"%s\"&sign_type=\"%s\"",
                                payParams.orderInfo, payParams.sign, payParams.signType);
                    }
                    orderInfo = orderString;
                    sdkVersion = AlipaySdkHelper.getVersion();

                    jsonObject = new JSONObject();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Posting an empty string still drives a result: parseResultStatus yields an
                    // empty status and resultCode maps it to 1.
                    Message.obtain(handler, 0, "").sendToTarget();
                    return;
                }
                try {
                    jsonObject.put("method", "alipay");
                    jsonObject.put("is_install", AlipaySdkHelper.isAlipayInstalled(activityRef.get()) ? 1 : 0);
                    jsonObject.put("other_sdk_version", sdkVersion);
                } catch (Exception ignored) {
                }
                try {
                    if (payResultCallback != null) {
                        payResultCallback.onEvent("wallet_pay_by_sdk", jsonObject.toString());
                    }
                    // AlipaySdkHelper.pay returns an empty string when the activity has been
                    // collected or the order string is empty, which again ends as code 1.
                    orderInfo = AlipaySdkHelper.pay(activityRef.get(), orderInfo);
                    Message.obtain(handler, 0, orderInfo).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message.obtain(handler, 0, "").sendToTarget();
                }
            }
        }.execute();
    }

    @Override
    protected void handlePayResult(String result, PayResultListener resultListener) {
        // For an answer such as resultStatus={9000};memo={} the status is 9000 and the code 0;
        // 6001 gives 2, and anything else gives 1.
        String parseResultStatus = parseResultStatus(result);
        int code = resultCode(parseResultStatus);
        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put("method", "alipay");
            eventParams.put("error_code", parseResultStatus);
            eventParams.put("error_message", result);
            eventParams.put("is_install", AlipaySdkHelper.isAlipayInstalled(activityRef.get()) ? 1 : 0);
            eventParams.put("other_sdk_version", sdkVersion);
            // Common event params are copied in as strings after the Alipay fields, so a shared
            // key overwrites the value set above.
            JSONObject commonParams = CJPayEventManager.getInstance().getCommonParams();
            if (commonParams != null) {
                Iterator keys = commonParams.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    eventParams.put(key, commonParams.optString(key));
                }
            }
            // Only status 4000 gets its trade response parsed; that response's code and sub_msg go
            // into the event as sub_code and sub_msg.
            if ("4000".equals(parseResultStatus)) {
                JSONObject parseTradeResponse = parseTradeResponse(result);
                eventParams.put("sub_code", parseTradeResponse.optString("code"));
                eventParams.put("sub_msg", parseTradeResponse.optString("sub_msg"));
            }
        } catch (Exception ignored) {
        }
        if (payResultCallback != null) {
            payResultCallback.onEvent("wallet_pay_callback", eventParams.toString());
        }
        // The listener receives the parsed status, not the raw answer; the raw answer only goes
        // into the event.
        resultListener.onResult(code, parseResultStatus);
    }

    private JSONObject parseTradeResponse(String result) {
        // Takes the text after the response key up to the first closing brace and restores that
        // brace, e.g. ..."alipay_trade_app_pay_response":{"code":"40004","sub_msg":"x"} yields
        // {"code":"40004","sub_msg":"x"}; a nested object would be cut at its first brace.
        String extractBetween = extractBetween(result, "alipay_trade_app_pay_response\":", "}");
        if (!extractBetween.isEmpty()) {
            extractBetween = extractBetween + "}";
        }
        // A missing key leaves an empty string, which the JSONObject constructor rejects, so the
        // caller gets an empty object and optString returns empty values.
        try {
            return new JSONObject(extractBetween);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /** The pay code of a wallet answer's status: 0 for 9000, 2 for 6001 (the user backed out), 1 for anything else. */
    static int resultCode(String resultStatus) {
        if ("9000".equals(resultStatus)) {
            return 0;
        }
        return "6001".equals(resultStatus) ? 2 : 1;
    }

    static String parseResultStatus(String rawResult) {
        try {
            // Any failure, including a null answer, yields an empty status instead of an
            // exception.
            return extractBetween(rawResult, "resultStatus={", "}");
        } catch (Throwable ignored) {
        }
        return "";
    }

    private static String extractBetween(String text, String start, String end) {
        // Returns empty when start is absent. If start is found but no later end follows,
        // substring fails and the whole text comes back, so for resultStatus={9000 with no closing
        // brace the status is the entire answer.
        int indexOf = text.indexOf(start);
        if (indexOf < 0) {
            return "";
        }
        int beginIndex = indexOf + start.length();
        if (end != null) {
            try {
                return text.substring(beginIndex, text.indexOf(end, beginIndex));
            } catch (Exception e) {
                e.printStackTrace();
                return text;
            }
        }
        // A null end returns everything after start.
        return text.substring(beginIndex);
    }

    void bindActivity(Activity activity) {
        this.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                String result = (String) message.obj;
                // Null payloads are dropped; the empty string sent on failure still passes.
                if (result != null) {
                    onPayResult(result);
                }
            }
        };
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void release() {
    }
}
