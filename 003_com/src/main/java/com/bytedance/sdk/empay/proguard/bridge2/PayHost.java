/*
 * Declares the operations a host must provide: building string parameters, reporting events with
 * status, progress, message, code and source, handling and opening URLs, starting pages or
 * building Intents from page parameters, managing loading state and dialogs, and returning
 * results. It also exposes configuration, host info, merchant, session and language values. It
 * holds only signatures, so every behavior, including how null arguments are treated, comes from
 * the implementing class.
 */
package com.bytedance.sdk.empay.proguard.bridge2;

import android.content.Intent;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.bytedance.sdk.empay.proguard.callback.BridgeCallback;
import com.bytedance.sdk.empay.proguard.model.PageParams;
import com.bytedance.sdk.empay.proguard.model.PayConfig;

import java.util.List;
import java.util.Map;

public interface PayHost {

    Map<String, String> buildParams(String skipPwd, String fallbackType);

    void reportEvent(String event, String status, int progress, String message, String code, String source);

    void handleUrl(String url);

    void dismissDialog();

    void finishWithResult(int resultCode);

    void onBackPressed();

    void showLoading();

    PayConfig getConfig();

    void refresh();

    void dispatchEvent(BridgeCallback callback);

    boolean isSchemeSupported(String scheme);

    void startPage(PageParams params);

    Intent buildIntent(PageParams params, CJPayBaseConfig config);

    void setPermissions(List<String> perms);

    void openUrl(String url);

    CJPayBaseConfig getHostInfo();

    String getMerchantId();

    String getSessionId();

    void release();

    void notifyResult(int code, String data, String ext);

    String getLanguage();

    void setLoadingState(int state);
}
