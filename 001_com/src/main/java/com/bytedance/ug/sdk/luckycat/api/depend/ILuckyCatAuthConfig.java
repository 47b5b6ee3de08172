/*
 * Host sign-in hooks authWechat and authAlipay; authAlipay also takes an order string, and both
 * report back through an IAuthCallback.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

import com.bytedance.ug.sdk.luckycat.api.callback.IAuthCallback;

public interface ILuckyCatAuthConfig {
    void authWechat(IAuthCallback callback);

    void authAlipay(String orderString, IAuthCallback callback);
}
