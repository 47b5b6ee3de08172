package com.android.ttcjpaysdk.base.paymentbasis;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The wallet payment the server prepared: its pay type (1 chat-app wallet, 2 second wallet) and
 * either a ready order string (pay_info) or the order, sign and sign type to join.
 */
public class PayParams {
    public int payType;
    public String payInfo = "";
    public String orderInfo = "";
    public String sign = "";
    public String signType = "";
    /** The chat-app wallet's order (pay type 1): its app, merchant, prepay id and signed fields. */
    public String appId = "";
    public String partnerId = "";
    public String prepayId = "";
    public String nonceStr = "";
    public String timeStamp = "";
    public String packageValue = "";

    /** Reads the params; anything that is not JSON gives empty params. */
    public static PayParams parse(String json) {
        PayParams params = new PayParams();
        if (TextUtils.isEmpty(json)) {
            return params;
        }
        try {
            JSONObject obj = new JSONObject(json);
            params.payType = obj.optInt("pay_type");
            params.payInfo = obj.optString("pay_info");
            params.orderInfo = obj.optString("order_info");
            params.sign = obj.optString("sign");
            params.signType = obj.optString("sign_type");
            params.appId = obj.optString("appid");
            params.partnerId = obj.optString("partnerid");
            params.prepayId = obj.optString("prepayid");
            params.nonceStr = obj.optString("noncestr");
            params.timeStamp = obj.optString("timestamp");
            params.packageValue = obj.optString("package");
        } catch (Exception e) {
            return new PayParams();
        }
        return params;
    }

    /** No order to pay: neither a ready order string, nor an order, nor a chat-app prepay id. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(payInfo) && TextUtils.isEmpty(orderInfo) && TextUtils.isEmpty(prepayId);
    }
}
