package com.alralin.nounsdk.proguard.jsbridge;

import com.bytedance.ug.sdk.luckycat.api.callback.IAuthCallback;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAuthConfig;
import com.bytedance.ug.sdk.luckycat.utils.Logger;

/**
 * Neither method calls its callback. authAlipay does nothing; authWechat only logs an error.
 */
public class LuckyCatAuthAdapter implements ILuckyCatAuthConfig {

    @Override
    public void authAlipay(String type, IAuthCallback callback) {
    }

    @Override
    public void authWechat(IAuthCallback callback) {
        Logger.e("ILuckyCat", "authWechat() null");
    }
}
