/*
 * Reports how a login ended: success carries no data, and failure carries a code and message.
 */
package com.bytedance.ug.sdk.luckycat.api.callback;

public interface ILoginCallback {
    void loginSuccess();

    void loginFailed(int errCode, String errMsg);
}
