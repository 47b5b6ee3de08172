package com.bytedance.sdk.dp;

import android.app.Activity;

import java.util.Map;

/***
 * 自动登录媒体token
 */
public interface IDPLiveTokenInjectionAuth {

    /**
     * 开发者是否已登录（账号体系）
     */
    boolean isLogin();

    /**
     * 传入token等信息
     */
    DPLiveTokenInfo getTokenInfo();

    /**
     * token失效时，如果需要拿新的token
     * 使用callback返回
     */
    void onTokenInvalid(DPLiveTokenInfo tokenInfo, DPLiveTokenRefreshCallback callback, Activity activity, Map<String, String> map);

}
