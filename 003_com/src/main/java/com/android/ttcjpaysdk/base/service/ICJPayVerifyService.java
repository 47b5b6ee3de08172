package com.android.ttcjpaysdk.base.service;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * The verification module of the cashier (password, card sign, SMS, face, fingerprint, one-step
 * pay). The cashier sets it up with its fragment container and callbacks, then starts one
 * verification type (CounterVerifyConstants); the module confirms the trade and answers through
 * the callbacks.
 */
public interface ICJPayVerifyService extends ICJPayService {

    void initVerifyComponents(FragmentActivity activity, int containerId,
                              ICJPayVerifyParamsCallBack paramsCallBack,
                              ICJPayVerifyResultCallBack resultCallBack,
                              ICJPayVerifyCardSignCallBack cardSignCallBack,
                              ICJPayVerifyFingerprintCallBack fingerprintCallBack,
                              ICJPayVerifyOneStepPaymentCallBack oneStepPaymentCallBack,
                              ICJPayVerifyNothingCallback nothingCallback,
                              ICJPayVerifyStackStateCallback stackStateCallback);

    /**
     * Starts a verification of the given type; fromScene and pageType tell the old flow (1) from
     * the new one (2), and withAnimation whether its pages slide in.
     */
    void start(int verifyType, int fromScene, int pageType, boolean withAnimation);

    /** The pay method the verification pays by (a combined-pay method), or null for the selected one. */
    void setPayMethod(String payMethod);

    /** Whether fingerprint pay is turned on for this user on this device. */
    boolean isLocalEnableFingerprint(Context context, String uid, boolean checkSystem);

    boolean isFingerprintPayDowngrade();

    /** The checks the last verification passed, reported with the result. */
    String getCheckList();

    /** Lets the shown verification page take the back key; true when it did. */
    boolean onBackPressed();

    void stop();

    void release();

    boolean isRelease();
}
