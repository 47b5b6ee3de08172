/*
 * Holds the pending WeChat sign-in: a softly held callback and the authIdle flag. sendAuthRequest
 * clears the flag and sends a SendAuth request. handleAuthResponse sets the flag again and turns
 * the reply into a Bundle for onSuccess or an AuthError for onError. Every reply handled ends by
 * clearing the callback, so a later sign-in needs a new setAuthCallback.
 */
package com.bytedance.sdk.account.platform.weixin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alralin.nounsdk.proguard.accountauth.AuthCallback;
import com.alralin.nounsdk.proguard.accountauth.AuthError;
import com.alralin.nounsdk.proguard.accountauth.AuthStatReporter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.SoftReference;

public class Weixin {

  /**
   * Held softly: if the callback is garbage-collected before the reply arrives, the result reaches
   * no one.
   */
  private static SoftReference<AuthCallback> callbackRef;

  /** The callback of the next sign-in; it hears the response once. */
  public static void setAuthCallback(AuthCallback callback) {
      callbackRef = callback == null ? null : new SoftReference<>(callback);
  }

  public static boolean sendAuthRequest(IWXAPI wxApi, String scope, String state) {

      // Cleared first, so the entry activity treats a return without any reply as a cancel.
      authIdle = false;

      try {
          if (wxApi == null) {
              // With no API object, the callback is dropped without being told.
              callbackRef = null;
              return false;
          }
          SendAuth.Req req = new SendAuth.Req();
          req.scope = scope;
          req.state = state;
          return wxApi.sendReq(req);
      } catch (Exception e) {
          // Failures raised here use Integer.MAX_VALUE as the error code.
          notifyError(Integer.MAX_VALUE, e.getMessage());
          e.printStackTrace();
          return false;
      }
  }

  public static void handleAuthResponse(SendAuth.Resp resp) {
      authIdle = true;

      if (resp == null) {
          notifyError(Integer.MAX_VALUE,"response null");
          return;
      }

      int errorCode = resp.errCode;
      if (errorCode == BaseResp.ErrCode.ERR_OK) {
          String authCode = resp.code;
          // A success code that carries no auth code is still reported as an error.
          if (TextUtils.isEmpty(authCode)) {
            notifyError(Integer.MAX_VALUE,"invalid_response");
            return;
          }
          try {
            authCode = resp.code;
            String state = resp.state;
            String url =  resp.url;
            String openId = resp.openId;

            Bundle params = new Bundle();
            params.putString("auth_code", authCode);
            params.putString("state", state);
            params.putString("url", url);
            params.putString("openId", openId);

            if (null != callbackRef && null != callbackRef.get()) {
              AuthStatReporter.report("weixin", 1, null, null, false, null);
              callbackRef.get().onSuccess(params);
            }
            // Cleared even when the callback had already been collected.
            callbackRef = null;
          } catch (Exception e) {
              notifyError(Integer.MAX_VALUE,"invalid_response");
          }

      } else {
          notifyError(errorCode, resp.errStr);
      }
  }

  private static void notifyError(int errorCode, String errorMsg) {
      if (null != callbackRef && null != callbackRef.get()) {
          AuthError error = new AuthError(errorCode, errorMsg);
          // Only ERR_USER_CANCEL is marked as a cancel; for example, an ERR_SENT_FAILED reply
          // reaches onError with isCancel false.
          if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
              error.isCancel = true;
          }
          AuthStatReporter.report("weixin", 0, error.errorCode,
              error.errorMsg, error.isCancel, null);
          callbackRef.get().onError(error);
      }
      callbackRef = null;
  }

  /**
   * True when no sign-in is waiting for a reply; BaseWxEntryActivity.onResume reads it.
   */
  public static boolean authIdle = true;
}
