package com.android.ttcjpaysdk.base.service;

import org.json.JSONObject;

/**
 * What the combined-pay page asks of the cashier: a new checkout answer, and the next step
 * (a verification, a new card, or back to the method list).
 */
public interface ICJPayCombineCallback {
    void setCheckoutResponseBean(JSONObject jsonObject);

    void startVerifyForCardSign();

    void startPayWithoutPwd();

    /** Whether fingerprint pay is on here; null when nothing can tell. */
    Boolean isLocalEnableFingerprint();

    void startVerifyFingerprint();

    void startVerifyForPwd();

    void gotoBindCard();

    void gotoMethodFragment();
}
